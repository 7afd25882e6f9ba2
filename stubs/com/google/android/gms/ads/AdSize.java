// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (Play services, not served on any
// registry reached here), with the smart banner alone.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    /** Full screen width; 32, 50 or 90 dp high by the screen's height. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int bannerDp = heightDp <= 400 ? 32 : (heightDp <= 720 ? 50 : 90);
        return (int) (bannerDp * metrics.density + 0.5f);
    }
}
