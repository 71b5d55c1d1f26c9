/*
 * Checks the cipher helper's contract: the same key and text always encrypt to the same lowercase
 * hex, and decryption gives the text back, multibyte characters included. Another IV or session
 * value gives other output. Failures, such as bad input or a null key, give an empty string.
 */
package com.zennolor.lightid.sdk.embedded.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {
    @Test
    public void encryptsDeterministicallyToHexAndBack() {
        CipherUtil.CipherKey key = new CipherUtil.CipherKey("iv", "session");
        String text = "LABEL0A{\"ID\":\"12345\",\"ja\":\"日本\"}";

        String encrypted = CipherUtil.encrypt(key, text);
        // At least 32 hex characters, that is at least 16 bytes. The string is passed as the
        // message so a failure shows it.
        assertTrue(encrypted, encrypted.matches("[0-9a-f]{32,}"));
        // The ID-conversion cache finds its rows by a fresh encryption of the same payload.
        assertEquals(encrypted, CipherUtil.encrypt(new CipherUtil.CipherKey("iv", "session"), text));
        assertEquals(text, CipherUtil.decrypt(key, encrypted));

        // Another session ID or IV is another key; a failure gives an empty string.
        assertNotEquals(encrypted, CipherUtil.encrypt(new CipherUtil.CipherKey("iv", "other"), text));
        assertNotEquals(encrypted, CipherUtil.encrypt(new CipherUtil.CipherKey("iv2", "session"), text));
        // Decrypting with another key must not give the text back; what it returns instead is left
        // open.
        assertNotEquals(text, CipherUtil.decrypt(new CipherUtil.CipherKey("iv", "other"), encrypted));
        // Input that is not hex fails to decrypt and yields "".
        assertEquals("", CipherUtil.decrypt(key, "not hex"));
        assertEquals("", CipherUtil.encrypt(null, text));
    }
}
