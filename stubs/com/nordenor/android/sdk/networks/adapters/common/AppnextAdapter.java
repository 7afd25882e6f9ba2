// Stand-in for the ad-client SDK's com.nordenor.android.sdk.networks.adapters.common.AppnextAdapter (not served on any registry reached here).
package com.nordenor.android.sdk.networks.adapters.common;

import java.util.List;

public class AppnextAdapter {

    /** The categories as Appnext takes them: one string, comma separated. */
    public static String getCategories(List<String> categories) {
        return String.join(",", categories);
    }
}
