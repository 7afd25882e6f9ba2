// Stand-in for Play services' com.google.android.gms.tasks.Task (not served on any registry reached
// here): the outcome of a call; listeners hear of it on the main thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
