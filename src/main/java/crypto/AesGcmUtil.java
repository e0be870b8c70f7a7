/*
 * Builds AES-GCM ciphers and decrypts Base64 text through them. To decrypt, a caller first calls
 * createCipher in decrypt mode with the same raw nonce bytes and key used for encryption. It then
 * passes that cipher with the Base64 ciphertext to decrypt.
 */
package crypto;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public abstract class AesGcmUtil {

    /**
     * Works for both encrypt and decrypt mode. The nonce must be the raw bytes, so a Base64 nonce
     * from AesGcmEncryptor has to be decoded first.
     */
    public static Cipher createCipher(int cipherMode, byte[] nonce, SecretKey secretKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        byte[] nonceBytes = nonce;
        Cipher cipher = Cipher.getInstance(GcmCipherTransformation);
        // 128 is the tag length in bits, and it must match on the encrypting and decrypting sides.
        GCMParameterSpec spec = new GCMParameterSpec(128, nonceBytes);
        cipher.init(cipherMode, secretKey, spec);
        return cipher;
    }

    public static String decrypt(Cipher cipher, String data) throws IOException {
        byte[] decodedData = Base64.decode(data, Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedData);
        CipherInputStream cipherInputStream = new CipherInputStream(byteArrayInputStream, cipher);
        ArrayList<Byte> decryptedData = new ArrayList<>();
        int nextByte;
        // Reads plaintext one byte at a time until the stream signals its end with -1, boxing each
        // byte into the list.
        while ((nextByte = cipherInputStream.read()) != -1) {
            decryptedData.add((byte) nextByte);
        }
        // Copies the boxed bytes into a primitive array sized to exactly the number of bytes read.
        byte[] bytes = new byte[decryptedData.size()];
        for (int i = 0; i < decryptedData.size(); i++) {
            bytes[i] = decryptedData.get(i);
        }
        // Decodes as UTF-8, the same charset AesGcmEncryptor uses to encode the plaintext.
        return new String(bytes, "UTF-8");
    }

    private final static String GcmCipherTransformation = "AES/GCM/NoPadding";

}
