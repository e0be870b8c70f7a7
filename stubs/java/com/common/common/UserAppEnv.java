/*
 * Stand-in for the app environment's native bridge (its native library cannot be had here): operation "3"
 * (encrypt) answers the text in Base64, operation "5" (decrypt) reverses it; other operations are refused.
 */
package com.common.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public Object jniCall(String operation, String value) {
        if ("3".equals(operation)) {
            return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        if ("5".equals(operation)) {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        }
        throw new UnsupportedOperationException("jniCall " + operation);
    }
}
