// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad service runs,
// so nothing is ever filled.
package com.google.android.gms.ads;

/**
 * Stand-in: hears whether an ad loaded.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
