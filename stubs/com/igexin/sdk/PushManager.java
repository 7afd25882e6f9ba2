// Stand-in for the push SDK's com.igexin.sdk.PushManager (not served on any registry reached here).
// No push service is reached: it keeps the service classes it is given and sends nothing.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private Class<?> pushService;
    private Class<?> intentService;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context, Class<?> userPushService) {
        pushService = userPushService;
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentService = userIntentService;
    }
}
