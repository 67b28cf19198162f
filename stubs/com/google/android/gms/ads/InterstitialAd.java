/*
 * Stand-in for the AdMob SDK's InterstitialAd (an ad service, not rebuilt here). Loading succeeds
 * and says so through onAdLoaded; show() shows nothing and reports onAdClosed at once, as when a
 * real ad is dismissed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener = new AdListener();
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The SDK loads over the network, asynchronously, and can call onAdFailedToLoad instead.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
