/*
 * Thin wrapper over android.util.Base64 that fixes the flags: encode never inserts line breaks,
 * and decode uses the default flags.
 */
package com.bridarel.app.mengniu.utils;

/**
 * Standard Base64 (RFC 4648 alphabet, "=" padding). Used by AES to decode server ciphertext and
 * by OrderInfoUtil2_0 for the Alipay key and signature.
 */
public final class Base64 {

    private Base64() {
    }

    /** Encodes without line breaks. */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /** Decodes; line breaks and other characters outside the alphabet are skipped. */
    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
