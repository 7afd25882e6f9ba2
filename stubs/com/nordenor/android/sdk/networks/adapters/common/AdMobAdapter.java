// Stand-in for the ad-client SDK's com.nordenor.android.sdk.networks.adapters.common.AdMobAdapter (not served on any registry reached here).
package com.nordenor.android.sdk.networks.adapters.common;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class AdMobAdapter {

    public static AdRequest.Builder initAdRequestBuilder(Context context, AbstractAdClientView view) {
        return new AdRequest.Builder();
    }
}
