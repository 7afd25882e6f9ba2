// Stand-in for the ad-client SDK's com.nordenor.android.sdk.nativeads.view.SmartBannerAdView (not served on any registry reached here):
// an empty view that shows nothing; no ad server is reached, so each load reports a failure.
package com.nordenor.android.sdk.nativeads.view;

import android.content.Context;
import android.view.View;

import com.nordenor.android.sdk.type.ParamsType;

import java.util.HashMap;

/**
 * Draws nothing and loads nothing: configuration and size are only stored, and each load reports a
 * failure at once.
 */
public class SmartBannerAdView extends View {

    private final HashMap<ParamsType, Object> configuration = new HashMap<>();
    private AdSize adSize;
    private SmartBannerAdViewListener listener;

    public SmartBannerAdView(Context context) {
        super(context);
    }

    public void setConfiguration(HashMap<ParamsType, Object> parameters) {
        configuration.clear();
        configuration.putAll(parameters);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setListener(SmartBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onBannerFailed(this, "No ad");
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * After this, loads report nothing.
     */
    public void destroy() {
        listener = null;
    }

    public interface SmartBannerAdViewListener {

        void onBannerImpression(SmartBannerAdView view);

        void onBannerLoading(SmartBannerAdView view, boolean loading, String message);

        void onBannerRefreshed(SmartBannerAdView view, String message);

        void onBannerClicked(SmartBannerAdView view);

        void onBannerFailed(SmartBannerAdView view, String reason);
    }
}
