// Stand-in for the ad-client SDK's com.nordenor.android.sdk.networks.adapters.settings.AppLovinAdapterSettings (not served on any registry reached here).
package com.nordenor.android.sdk.networks.adapters.settings;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkSettings;

public class AppLovinAdapterSettings extends AppLovinSdkSettings {

    public AppLovinAdapterSettings(Context context) {
    }
}
