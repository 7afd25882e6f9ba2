// Stand-in for the ad-client SDK's com.nordenor.android.sdk.type.AdType (not served on any registry reached here).
package com.nordenor.android.sdk.type;

public enum AdType {
    INTERSTITIAL
}
