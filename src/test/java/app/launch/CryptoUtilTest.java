/*
 * Checks CryptoUtil against a triple-DES ECB/PKCS5 cipher built inside the test, and covers its
 * hex formatting and the native encrypt/decrypt round trip.
 */
package app.launch;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    private static final String KEY = "0123456789abcdefghijklmn";

    /**
     * Builds the ciphertext without CryptoUtil, as Base64 with no line breaks, so decryptSafely
     * must accept that format; the 24-byte KEY gives a full DESede key.
     */
    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void decryptsOrFallsBackToTheGivenText() throws Exception {
        String secret = encrypt("Acme Games Ltd.");
        assertEquals("Acme Games Ltd.", CryptoUtil.decryptSafely(KEY, secret));
        // decryptSafely returns its input unchanged when decryption fails, both for a different
        // key and for input that is not ciphertext.
        assertEquals("a wrong key gives the text back", secret, CryptoUtil.decryptSafely("another-key-of-24-bytes!", secret));
        assertEquals("short", CryptoUtil.decryptSafely("", "short"));
    }

    @Test
    public void hexAndTheNativeBridge() {
        // Each byte becomes two uppercase hex digits, read unsigned: -1 gives FF, 16 gives 10, 0
        // gives 00.
        assertEquals("00FF10AB", CryptoUtil.toHexString(new byte[]{0, -1, 16, (byte) 0xab}));
        String encrypted = CryptoUtil.jniEncrypt("token=42");
        assertEquals("token=42", CryptoUtil.jniDecrypt(encrypted));
    }
}
