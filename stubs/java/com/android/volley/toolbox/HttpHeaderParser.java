/*
 * Stand-in for the network library's header parser (the library's fork cannot be had here): the cache headers of
 * an answer are its headers.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        return response.headers;
    }
}
