package calrorel.spt.ttrsmessage;

import android.util.Base64;

/**
 * Base64 encoding (RFC 4648, with padding and no line breaks) of the encrypted login payloads.
 */
public class Base64Coder {

    private Base64Coder() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * NO_WRAP keeps the output on one line for use as a form value. For example, 3 bytes give 4
     * characters, and 4 bytes give 8 ending in "==".
     */
    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }
}
