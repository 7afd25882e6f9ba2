// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (Play services, not served on
// any registry reached here).
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code the ad stand-ins answer with: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
