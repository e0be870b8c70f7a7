/*
 * Base64-encodes the UTF-8 string form of any value without line breaks; a null value becomes the
 * text "null" before encoding.
 */
package app.launch;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 请求数据的传输编码：Base64
 */
public class PayloadCodec {

    public static String encode(Object value) {
        return Base64.encodeToString(String.valueOf(value).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
