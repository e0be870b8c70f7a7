/*
 * Stand-in for the network library's error raised while building a request (the library's fork cannot be had here).
 */
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message);
    }
}
