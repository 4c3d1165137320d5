/*
 * Stand-in for the Google Play services Task API's factory of completed tasks.
 */
package com.google.android.gms.tasks;

public class Tasks {

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<TResult>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<TResult>(null, exception);
    }
}
