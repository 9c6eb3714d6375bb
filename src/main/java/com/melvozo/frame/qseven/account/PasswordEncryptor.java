/*
 * Holds one static helper that digests a password's UTF-8 bytes and spells the digest as text;
 * LoginActivity sends that text as pwd.
 */
package com.melvozo.frame.qseven.account;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a password (MD5, lower-case hex) before it is sent or stored.
 */
public final class PasswordEncryptor {
    private PasswordEncryptor() {
    }

    public static String encrypt(String password) {
        if (password == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two hex digits, a negative one too (-1 gives ff), so the
                // 16-byte digest always yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
