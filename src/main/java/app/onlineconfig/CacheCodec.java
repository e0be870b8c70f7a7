/*
 * Base64 codec without line breaks for cached online parameters, using UTF-8 in both directions.
 */
package app.onlineconfig;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 在线参数本地缓存的编码：Base64
 */
public class CacheCodec {

    public static String encode(String value) {
        // A null value throws NullPointerException.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 解码失败或为空时返回空串
     */
    public static String decode(String value) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is caught below.
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
