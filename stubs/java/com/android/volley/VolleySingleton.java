/*
 * Stand-in for the network library's entry point (the library's fork cannot be had here): one request queue per
 * process, the registered interceptor and the encryption data it is handed.
 */
package com.android.volley;

import android.content.Context;

public class VolleySingleton {
    private static VolleySingleton instance;
    static RequestIntercepter intercepter;
    static String[] encryptionData;
    private final RequestQueue requestQueue = new RequestQueue();

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    public static void initEncryptionData(String appId, String key, String publicKey) {
        encryptionData = new String[]{appId, key, publicKey};
    }
}
