/*
 * Stand-in for Google Play services' API error, raised by the Google Sign-In stand-in.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
