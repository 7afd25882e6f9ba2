// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.VungleListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.vungle.warren.PlayAdCallback;

public class VungleListener extends AbstractAdListener implements PlayAdCallback {

    public VungleListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }

    @Override
    public void onError(String placementReferenceId, Throwable error) {
        onFailed(error.getMessage());
    }
}
