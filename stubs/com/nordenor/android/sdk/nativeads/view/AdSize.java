// Stand-in for the ad-client SDK's com.nordenor.android.sdk.nativeads.view.AdSize (not served on any registry reached here), with the
// full-width smart banner alone.
package com.nordenor.android.sdk.nativeads.view;

import android.content.Context;
import android.util.DisplayMetrics;

public enum AdSize {
    /** Full screen width; 32, 50 or 90 dp high by the screen's height. */
    SMART_BANNER_FULL_WIDTH;

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        int bannerDp = heightDp <= 400 ? 32 : (heightDp <= 720 ? 50 : 90);
        return (int) (bannerDp * metrics.density + 0.5f);
    }
}
