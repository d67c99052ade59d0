/*
 * Hashes a string with SHA-256 into 64 lowercase hex characters.
 */
package com.telvozo.pos.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class Hashcypher {

    /** The SHA-256 of the value, in hexadecimal. */
    public static String hashAccessBackUp(String value) {
        try {
            // HexFormat.of() uses lowercase digits; a null value throws NullPointerException.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException ex) {
            // Every Java platform must provide SHA-256, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(ex);
        }
    }
}
