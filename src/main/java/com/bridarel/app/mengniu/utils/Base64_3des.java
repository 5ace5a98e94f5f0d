/*
 * Delegates to Base64.encode, so its output matches that method exactly.
 */
package com.bridarel.app.mengniu.utils;

/**
 * Base64 encoder for cipher output (AES.encrypt), on one line without breaks.
 */
public final class Base64_3des {

    private Base64_3des() {
    }

    public static String encode(byte[] data) {
        return Base64.encode(data);
    }
}
