/*
 * Stand-in for the network library's error (the library's fork cannot be had here).
 */
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(String message) {
        this(message, null, null);
    }

    public VolleyError(NetworkResponse response) {
        this("HTTP " + response.statusCode, null, response);
    }

    public VolleyError(String message, Throwable cause) {
        this(message, cause, null);
    }

    private VolleyError(String message, Throwable cause, NetworkResponse response) {
        super(message, cause);
        this.networkResponse = response;
    }
}
