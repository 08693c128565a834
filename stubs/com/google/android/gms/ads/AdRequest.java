/*
 * Stand-in for the ad service's AdRequest (ads are a service that is not rebuilt here):
 * a plain request, built by its Builder, that carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/**
		 * Always returns an empty request, while the library's Builder also accepts options such
		 * as keywords.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
