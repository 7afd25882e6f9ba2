// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.ClientAdListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

public interface ClientAdListener {

    void onReceivedAd(AbstractAdClientView view);

    void onLoadingAd(AbstractAdClientView view, String message);

    void onClickedAd(AbstractAdClientView view);

    void onClosedAd(AbstractAdClientView view);

    void onFailedToReceiveAd(AbstractAdClientView view);
}
