/*
 * Wraps a Tapjoy placement and listener that the caller has already created, so that showAd plays
 * the placement's content only when it is ready. Nothing is requested or loaded here. pause and
 * resume map to Tapjoy's activity stop and start calls, and destroy only runs the base cleanup.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import android.app.Activity;
import android.content.Context;

import com.nordenor.android.sdk.listeners.TapjoyListener;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdWrapper;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

public class TapjoyRewarded {

    public static AdWrapper getWrapper(final Context context, final AbstractAdClientView adClientView,
                                       final TapjoyListener listener,
                                       final TJPlacement placement)
            throws Exception {

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                TapjoyRewarded.show(adClientView, listener, placement);
            }

            @Override
            public void pause() {
                // The context is cast to Activity for the lifecycle calls, so a non-Activity
                // context throws ClassCastException.
                Tapjoy.onActivityStop((Activity) context);
            }

            @Override
            public void resume() {
                Tapjoy.onActivityStart((Activity) context);
            }

            @Override
            public void destroy() {
                super.destroy();
            }
        };
    }

    /**
     * A null placement, or one whose content is not ready, is reported to the listener as a failed
     * receive with a fixed message.
     */
    private static void show(final AbstractAdClientView adClientView,
                             final TapjoyListener listener,
                             final TJPlacement placement) {

        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        } else {
            listener.onFailedToReceiveAd(adClientView, "Error displaying rewarded ad");
        }
    }
}
