/*
 * Stand-in for the ad service's InterstitialAd (ads are a service that is not rebuilt here).
 * There is no ad network to reach, so loadAd marks the ad loaded and tells the listener;
 * show() logs that the interstitial for its ad unit shows and uses the ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	/**
	 * The context is ignored here, whereas the library uses it to load and show ads.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads at once with no network, ad unit check or failure. The library loads asynchronously
	 * and may report onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Only logs and clears loaded, even if no ad was loaded. The library shows a full-screen ad
	 * and calls onAdOpened and then onAdClosed.
	 */
	public void show() {
		Log.i("InterstitialAd", "interstitial shows for ad unit " + adUnitId);
		loaded = false;
	}
}
