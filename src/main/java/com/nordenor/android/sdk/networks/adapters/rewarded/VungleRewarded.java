/*
 * Wraps a Vungle placement so that showAd plays it through the listener when Vungle reports it
 * playable. If it is not playable, or if any exception is thrown during the attempt, the
 * listener's onFailed is called instead. Nothing is loaded here.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import com.nordenor.android.sdk.listeners.VungleListener;
import com.nordenor.android.sdk.view.AdWrapper;
import com.vungle.warren.Vungle;

public class VungleRewarded {

    public static AdWrapper getWrapper(final VungleListener listener,
                                       final String placementReferenceId)
            throws Exception {

        return new AdWrapper(listener) {
            @Override
            public void showAd() {
                try {
                    VungleRewarded.showVideoAd(listener, placementReferenceId);
                } catch (Exception e) {
                    listener.onFailed(e.getMessage());
                }
            }
        };
    }

    private static void showVideoAd(final VungleListener listener, final String placementReferenceId)
            throws Exception {
        if (Vungle.canPlayAd(placementReferenceId)) {
            // The listener is given as the play callback, so it receives this placement's playback
            // events.
            Vungle.playAd(placementReferenceId, null, listener);
        } else {
            listener.onFailed("Unable To Play Ad ");
        }
    }
}
