/*
 * Stand-in for the Play services ads library: told when an interstitial has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
