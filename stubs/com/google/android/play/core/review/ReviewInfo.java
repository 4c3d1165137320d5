/*
 * Stand-in for Play In-App Review's review info, a store service.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
