/*
 * Stand-in for the ad service's AdListener (ads are a service that is not rebuilt here):
 * the callbacks that MainActivity overrides, each doing nothing unless overridden.
 */
package com.google.android.gms.ads;

/**
 * Only these two callbacks exist. The library's AdListener also has onAdOpened and onAdClosed,
 * which this stub never calls.
 */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
