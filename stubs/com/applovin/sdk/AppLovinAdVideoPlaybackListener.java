// Stand-in for the AppLovin ad network SDK's com.applovin.sdk.AppLovinAdVideoPlaybackListener (not served on any registry reached here).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
