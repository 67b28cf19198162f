/*
 * Stand-in for the AdMob SDK's AdListener (an ad service, not rebuilt here): empty callbacks for
 * the app to override.
 */
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
