/*
 * Hashes a string with MD5 and writes the 16 digest bytes as 32 lower-case hex characters.
 */
package com.pelralia.teling.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The form a password travels and is stored in: the lower-case hex MD5 of its UTF-8 bytes.
 */
public class EncryptUtils {

    public static String encrypt(String plain) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask stops a negative byte from sign-extending, and %02x pads to two digits,
                // so -1 gives "ff" and 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
