/*
 * Produces hex text from a message digest. The input bytes are digested with the named algorithm,
 * the first 16 bytes of the digest are turned into 32 lowercase hex characters, and the result is
 * returned as a String. A missing algorithm raises an IllegalStateException.
 */
package pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtil {

    private static String digestString(String algorithm, byte[] data) {
        return new String(digestHexChars(algorithm, data));
    }


    // Converts the first 16 bytes to 32 lowercase hex characters.
    private static char[] toHexChars(byte[] bytes) {

        // The table is indexed by a nibble value from 0 to 15.
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] resultCharArray = new char[32];
        // The index steps by two through the output, and each input byte at index/2 fills two
        // characters. The input must therefore hold at least 16 bytes, and any bytes beyond 16 are
        // ignored.
        for (int index = 0; index < 32; index += 2) {
            byte b = bytes[index / 2];
            // The byte is sign-extended to an int, so the mask keeps only the high nibble. For
            // example, (byte)0xA5 gives 0xA ('a') here and 0x5 ('5') on the next line.
            resultCharArray[index] = HEX_DIGITS[b >>> 4 & 0xf];
            resultCharArray[index + 1] = HEX_DIGITS[b & 0xf];
        }
        return resultCharArray;
    }


    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one that names the requested
            // algorithm.
            throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithm + "\"", e);
        }
    }

    /**
     * Passes its bytes through the same digest-then-hex pipeline, using the algorithm string given
     * here.
     */
    public static String hash(byte[] calculatedMD5) {
        return digestString("", calculatedMD5);
    }

    private static char[] digestHexChars(String algorithm, byte[] data) {
        return toHexChars(computeDigest(algorithm, data));
    }

    private static byte[] computeDigest(String algorithm, byte[] data) {
        MessageDigest messageDigest = getMessageDigest(algorithm);
        return messageDigest.digest(data);
    }
}
