/*
 * A single static field holds the ad unit id that the interstitial ad is built with.
 */
package com.king.world.game.xray.innercamera;

public class AppHelper {

	// The test interstitial ad unit published in AdMob's documentation.
	public static String admob_interstial_ad_unit = "ca-app-pub-3940256099942544/1033173712";
}
