// Stand-in for the Tapjoy ad network SDK's com.tapjoy.TJPlacement (not served on any registry reached here): no content
// is ever fetched, so none is ready and nothing is shown.
package com.tapjoy;

public class TJPlacement {

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
