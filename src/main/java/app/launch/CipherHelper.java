/*
 * Decrypts Base64 triple-DES ciphertext in ECB mode using the UTF-8 bytes of the key string, and
 * returns UTF-8 text.
 */
package app.launch;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * DESede/ECB 解密：密文为 Base64（调用方不传 iv）
 */
public class CipherHelper {

    public static String decrypt(String data, String key, String iv) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter key throws
        // InvalidKeyException.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
        // Bad Base64 or bad padding makes decode or doFinal throw, and the exception reaches the
        // caller.
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
