/*
 * Stand-in for the Google Play services Task API's completion listener.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
