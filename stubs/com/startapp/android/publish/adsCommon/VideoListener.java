// Stand-in for the StartApp ad network SDK's com.startapp.android.publish.adsCommon.VideoListener (not served on any registry reached here).
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
}
