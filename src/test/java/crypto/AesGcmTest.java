package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;
import android.util.Pair;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesGcmTest {

    @Test
    public void decryptsWhatWasEncryptedWithTheSameKeyAndNonce() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();

        Pair pair = AesGcmEncryptor.encrypt(key, "hello, 世界");
        String nonce = (String) pair.first;
        String data = (String) pair.second;
        assertEquals(12, Base64.decode(nonce, Base64.DEFAULT).length);
        assertNotEquals("hello, 世界", data);

        Cipher cipher = AesGcmUtil.createCipher(Cipher.DECRYPT_MODE, Base64.decode(nonce, Base64.DEFAULT), key);
        assertEquals("hello, 世界", AesGcmUtil.decrypt(cipher, data));
    }
}
