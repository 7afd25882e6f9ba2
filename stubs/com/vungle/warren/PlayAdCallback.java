// Stand-in for the Vungle ad network SDK's com.vungle.warren.PlayAdCallback (not served on any registry reached here).
package com.vungle.warren;

public interface PlayAdCallback {

    void onError(String placementReferenceId, Throwable error);
}
