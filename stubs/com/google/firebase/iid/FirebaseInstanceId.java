// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (not served on any registry
// reached here). No push service is reached: the token is made on this machine, once for the
// process, and the task answers with it on the main thread.
package com.google.firebase.iid;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
        return new Task<InstanceIdResult>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public InstanceIdResult getResult() {
                return result;
            }

            @Override
            public Task<InstanceIdResult> addOnCompleteListener(final OnCompleteListener<InstanceIdResult> listener) {
                final Task<InstanceIdResult> task = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onComplete(task);
                    }
                });
                return this;
            }
        };
    }
}
