// Stand-in for the ad-client SDK's com.nordenor.android.sdk.networks.adapters.common.AdColonyAdapter (not served on any registry reached here).
package com.nordenor.android.sdk.networks.adapters.common;

import android.content.Context;

import com.adcolony.sdk.AdColonyAdOptions;
import com.nordenor.android.sdk.view.AbstractAdClientView;

public class AdColonyAdapter {

    public static AdColonyAdOptions getAdColonyAdOptions(Context context, AbstractAdClientView view) {
        return new AdColonyAdOptions();
    }
}
