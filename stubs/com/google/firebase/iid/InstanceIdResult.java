// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult (not served on any registry reached
// here).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
