/*
 * Turns byte arrays into strings by UTF-8 decoding, and the nested class's entry points end in the
 * same decode call.
 */
package codec;

import java.nio.charset.StandardCharsets;

/**
 * 隐藏字符串的读取入口。
 * 不做解码：不套用任何密钥，按原字节返回。
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        // Invalid UTF-8 sequences become the replacement character instead of throwing.
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String build(byte[] data, byte[] key) {
        return decode(data, key);
    }

    /**
     * Nested copies of the two entry points, delegating straight to the outer decode.
     */
    public static final class KeyBuilder {

        private KeyBuilder() {
        }

        public static String decode(byte[] data, byte[] key) {
            return StringDecoder.decode(data, key);
        }

        public static String build(byte[] data, byte[] key) {
            return StringDecoder.decode(data, key);
        }
    }
}
