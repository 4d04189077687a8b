package com.torvilio.videoparpotoashisandeeps;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * Asks the ad service for a native ad and shows it in a banner container. Without an ad the
 * container stays empty and the screen works on.
 */
public class MyAdClass {

    /**
     * Loads an ad for the unit; once one loads, the template layout fills the container.
     */
    public void nativeAdMobCalled(final Activity activity, String adUnitId, final int containerId, final int templateLayout, boolean medium) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId).withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ViewGroup container = activity.findViewById(containerId);
                container.removeAllViews();
                container.addView(activity.getLayoutInflater().inflate(templateLayout, container, false));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("MyAdClass", "no native ad: " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
