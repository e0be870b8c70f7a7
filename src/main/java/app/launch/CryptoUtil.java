/*
 * Gathers string helpers that either delegate to other code or hash locally. Decryption goes
 * through CipherHelper. The two JNI paths hand text to the app environment's jniCall and turn the
 * returned object into a string through ValueConverter. These paths log failures and return a
 * fallback instead of throwing. Hashing feeds bytes into a MessageDigest, renders the digest as
 * uppercase hex and wraps any failure in a RuntimeException.
 */
package app.launch;

import com.common.common.UserAppEnv;

import java.security.MessageDigest;

public class CryptoUtil {
    private static byte[] encryptionKey;
    private static byte[] decryptionKey;
    private static String algorithmType;
    private static String defaultCharset;

    static {
        decryptionKey = new byte[0];
        encryptionKey = new byte[0];
        algorithmType = "DESede";
        defaultCharset = "UTF-8";
    }

    public static String decryptSafely(String data, String key) {
        // Starts as key so that, if CipherHelper.decrypt throws, the caller gets the key argument
        // back unchanged rather than null.
        String result = key;
        try {
            result = CipherHelper.decrypt(key, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String digestString(String text) throws Exception {
        // getBytes(String) declares a checked encoding exception, which is why this method
        // declares throws Exception.
        return digestBytes(text.getBytes(defaultCharset));
    }

    public static String digestBytes(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.reset();
            md.update(data);
            return toHexString(md.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes 255, which is hex
            // ff. A single digit gets a leading zero, so 0x0A yields 0a and every byte takes
            // exactly two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0" + hex);
            } else {
                sb.append(hex);
            }
        }
        // For bytes {0x0A, 0xFF} the result is 0AFF.
        return sb.toString().toUpperCase();
    }

    public static String jniDecrypt(String text) {
        // Stays null when jniCall throws or returns null, so callers must handle a null result.
        String result = null;
        try {
            Object obj = UserAppEnv.getAppEnv().jniCall("5", text);
            result = ValueConverter.toStringOrNull(obj);
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.log("" + e.getMessage());
        }
        return result;
    }

    public static String jniEncrypt(String text) {
        // Same contract as jniDecrypt: null on any exception or null reply.
        String result = null;
        try {
            Object obj = UserAppEnv.getAppEnv().jniCall("3", text);
            result = ValueConverter.toStringOrNull(obj);
        } catch (Exception e) {
            e.printStackTrace();
            TagLogger.log("" + e.getMessage());
        }
        return result;
    }
}
