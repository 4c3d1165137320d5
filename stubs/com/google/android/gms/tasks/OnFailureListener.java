/*
 * Stand-in for the Google Play services Task API's failure listener.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
