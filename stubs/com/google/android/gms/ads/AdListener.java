/*
 * Stand-in for the ad service's listener: the callback that the result screen overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
