// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.UnityListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

public class UnityListener extends AbstractAdListener {

    public UnityListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }
}
