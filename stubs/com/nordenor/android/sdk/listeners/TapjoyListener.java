// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.TapjoyListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

public class TapjoyListener extends AbstractAdListener {

    public TapjoyListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }
}
