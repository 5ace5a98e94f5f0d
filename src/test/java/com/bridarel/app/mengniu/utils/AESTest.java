/*
 * Checks that AES round-trips: a 16-character text encrypted with a 16-character key and IV
 * decrypts back unchanged.
 */
package com.bridarel.app.mengniu.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** AES: what encrypt makes, decrypt with the same key and IV gives back. */
public class AESTest {

    @Test
    public void decryptGivesBackWhatEncryptMade() throws Exception {
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        assertEquals("sixteen chars!!!", AES.decrypt(key, iv, AES.encrypt(key, iv, "sixteen chars!!!")));
    }
}
