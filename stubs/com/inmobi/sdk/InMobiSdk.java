// Stand-in for the InMobi ad network SDK's com.inmobi.sdk.InMobiSdk (not served on any registry reached here).
package com.inmobi.sdk;

public class InMobiSdk {

    /** The version of this stand-in. */
    public static String getVersion() {
        return "stand-in";
    }
}
