// Stand-in for the ad-client SDK's com.nordenor.android.sdk.type.ParamsType (not served on any registry reached here): the keys of an
// ad view's configuration.
package com.nordenor.android.sdk.type;

public enum ParamsType {
    AD_PLACEMENT_KEY,
    ADTYPE,
    AD_SERVER_URL,
    REFRESH_INTERVAL,
    REFRESH_AFTER_CLICK
}
