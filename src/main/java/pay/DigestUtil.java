package pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtil {

    private static String digestString(String str, byte[] data) {
        return new String(digestHexChars(str, data));
    }


    // Converts the first 16 bytes to 32 lowercase hex characters.
    private static char[] toHexChars(byte[] bytes) {

        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] resultCharArray = new char[32];
        for (int index = 0; index < 32; index += 2) {
            byte b = bytes[index / 2];
            resultCharArray[index] = HEX_DIGITS[b >>> 4 & 0xf];
            resultCharArray[index + 1] = HEX_DIGITS[b & 0xf];
        }
        return resultCharArray;
    }


    private static MessageDigest getMessageDigest(String str) {
        try {
            return MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + str + "\"", e);
        }
    }

    public static String hash(byte[] calculatedMD5) {
        return digestString("", calculatedMD5);
    }

    private static char[] digestHexChars(String str, byte[] data) {
        return toHexChars(computeDigest(str, data));
    }

    private static byte[] computeDigest(String str, byte[] bArr) {
        MessageDigest messageDigest = getMessageDigest(str);
        return messageDigest.digest(bArr);
    }
}
