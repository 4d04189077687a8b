// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad service runs,
// so nothing is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: initialisation does nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
