// Stand-in for the ad-client SDK's com.nordenor.android.sdk.listeners.ChartboostListener (not served on any registry reached here).
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.view.AbstractAdClientView;

public class ChartboostListener extends AbstractAdListener {

    public ChartboostListener(AbstractAdClientView adClientView) {
        super(adClientView);
    }
}
