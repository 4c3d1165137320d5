/*
 * Stand-in for the Facebook Graph API's response, a sign-in service: there is no Graph API here.
 */
package com.facebook;

public class GraphResponse {
}
