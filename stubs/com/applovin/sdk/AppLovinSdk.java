// Stand-in for the AppLovin ad network SDK's com.applovin.sdk.AppLovinSdk (not served on any registry reached here): one per
// SDK key.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final AppLovinSdkSettings settings;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(settings);
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }
}
