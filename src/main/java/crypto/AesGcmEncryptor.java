/*
 * Encrypts a string with AES-GCM under a caller-supplied key, using a fresh random 12-byte nonce.
 * It returns the nonce and the ciphertext as Base64 text. The cipher comes from
 * AesGcmUtil.createCipher, and the same nonce and key must be given back to that method in decrypt
 * mode to recover the text.
 */
package crypto;

import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class AesGcmEncryptor {

    public static Pair encrypt(SecretKey key, String data) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecureRandom secureRandom = new SecureRandom();
        // Each call draws a new random nonce, so the returned nonce must be stored alongside its
        // ciphertext.
        byte[] nonce = secureRandom.generateSeed(IvParameterSpecSize);
        Cipher cipher = AesGcmUtil.createCipher(Cipher.ENCRYPT_MODE, nonce, key);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
        cipherOutputStream.write(data.getBytes("UTF-8"));
        // Closing the stream runs the cipher's final step, which writes the 16-byte GCM tag.
        // Reading the buffer before this would give output without the tag.
        cipherOutputStream.close();

        byte[] encodedBytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        String encrytedData = Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        String nonceData = Base64.encodeToString(nonce, Base64.DEFAULT);
        // The pair's first element is the Base64 nonce and the second is the Base64 ciphertext.
        // Both need Base64 decoding before decryption.
        return new Pair(nonceData, encrytedData);
    }

    /**
     * 12 bytes gives the 96-bit IV length used with GCM.
     */
    private final static int IvParameterSpecSize = 12;

}
