/*
 * Turns a date into Base64 AES ciphertext whose key is derived from this machine's hardware
 * address.
 */
package com.telvozo.pos.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DateEncryptor {

    /**
     * The date's milliseconds, AES-encrypted with a key bound to this machine, in Base64; null for
     * no date.
     */
    public static String encryptDate(Date date) {
        if (date == null) {
            return null;
        }
        try {
            // The key is the first 16 bytes of the SHA-256 hex text of the address, an AES-128
            // key. With no address, String.valueOf gives the text null, so a key is still derived.
            byte[] key = Arrays.copyOf(Hashcypher.hashAccessBackUp(String.valueOf(StringUtils.getAddressMac())).getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // The plaintext is the millisecond count as decimal text; 1700000000000, for example,
            // is 13 bytes.
            return Base64.getEncoder().encodeToString(cipher.doFinal(String.valueOf(date.getTime()).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException ex) {
            // Cipher setup failures become unchecked, so callers need no catch.
            throw new IllegalStateException(ex);
        }
    }
}
