// Stand-in for the Google Mobile Ads SDK (not served by any registry here): no ad service runs,
// so nothing is ever filled.
package com.google.android.gms.ads;

/**
 * Stand-in: a request carries nothing.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
