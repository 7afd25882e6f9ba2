// Stand-in for the Appnext ad network SDK's com.appnext.core.callbacks.OnAdLoaded (not served on any registry reached here).
package com.appnext.core.callbacks;

public interface OnAdLoaded {
}
