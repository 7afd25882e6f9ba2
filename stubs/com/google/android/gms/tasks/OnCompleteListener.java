// Stand-in for Play services' com.google.android.gms.tasks.OnCompleteListener (not served on any
// registry reached here).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {

    void onComplete(@NonNull Task<TResult> task);
}
