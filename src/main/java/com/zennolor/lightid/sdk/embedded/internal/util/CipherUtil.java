/*
 * Static encrypt, decrypt, hash and key-derivation helpers built on SHA-256, AES and HMAC. encrypt
 * and decrypt each build a fresh Cipher from a CipherKey: the session ID is hashed into a 256-bit
 * AES key, and the IV text is hashed and cut to 16 bytes. Ciphertext travels as lowercase hex, two
 * characters per byte. Every public method catches all exceptions, logs them and returns an empty
 * result.
 */
package com.zennolor.lightid.sdk.embedded.internal.util;

import android.util.Base64;

import com.zennolor.lightid.sdk.embedded.internal.log.SdkLogger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's encoding: AES/CBC/PKCS5 with the AES key hashed (SHA-256) from the session ID and
 * the block IV hashed from the IV text. The IV is fixed per key, so the same text always encrypts
 * to the same hex string (database lookups, preference keys and the server's systemID rely on it).
 * Failures give an empty string.
 */
public class CipherUtil {
    private static final String TAG = CipherUtil.class.getSimpleName();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * IV and session ID that together make one cipher key.
     */
    public static class CipherKey {
        private final String iv;
        private final String sessionId;

        public CipherKey(String iv, String sessionId) {
            this.iv = iv;
            this.sessionId = sessionId;
        }
    }

    private static byte[] sha256(String text) throws Exception {
        // SHA-256 always yields 32 bytes, so the AES key is 256 bits whatever the session ID's
        // length.
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
    }

    private static Cipher cipher(int mode, CipherKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // copyOf keeps the first 16 of the 32 digest bytes, because a CBC IV must match the
        // 16-byte AES block size.
        cipher.init(mode, new SecretKeySpec(sha256(key.sessionId), "AES"),
                new IvParameterSpec(Arrays.copyOf(sha256(key.iv), 16)));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255 so that negative bytes print as two
            // digits; byte -1 gives "ff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static String encrypt(CipherKey key, String source) {
        try {
            // Padding rounds up to whole 16-byte blocks: a 5-byte text gives 16 bytes, or 32 hex
            // characters, and a 16-byte text gives 32 bytes, or 64 hex characters.
            return toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(source.getBytes(UTF8)));
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return "";
        }
    }

    public static String decrypt(CipherKey key, String hex) {
        try {
            // Integer division drops a trailing odd character, and a pair that is not hex throws
            // NumberFormatException, which is caught below.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                // parseInt gives 0..255 and the cast wraps values above 127 to negatives; "ff"
                // becomes -1.
                bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            // A wrong key or altered data normally fails the padding check here and ends in the
            // empty result.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), UTF8);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return "";
        }
    }

    /**
     * One-way SHA-256 digest as hex.
     */
    public static String hash(String source) {
        try {
            return toHex(sha256(source));
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return "";
        }
    }

    /**
     * HMAC-SHA256 of the Base64 salt under a key hashed from the CipherKey: 32 bytes, empty on failure.
     */
    public static byte[] deriveKey(CipherKey key, String salt) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key is the hash of the session ID followed directly by the IV, with no
            // separator.
            mac.init(new SecretKeySpec(sha256(key.sessionId + key.iv), "HmacSHA256"));
            // Base64.decode throws IllegalArgumentException on bad input, which ends in the empty
            // array.
            return mac.doFinal(Base64.decode(salt, Base64.DEFAULT));
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return new byte[0];
        }
    }
}
