/*
 * Stand-in for the Play services ads library: a full-screen ad. There is no ad server and nothing
 * is shown. loadAd() completes on the main thread's next turn, so a listener set right after
 * loadAd() is the one told; from then on the ad counts as loaded until show() uses it up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile AdListener listener;
	private volatile boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		mainHandler.post(new Runnable() {
			public void run() {
				loaded = true;
				AdListener l = listener;
				if (l != null)
					l.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows nothing; the ad is used up and must be loaded again. */
	public void show() {
		loaded = false;
	}
}
