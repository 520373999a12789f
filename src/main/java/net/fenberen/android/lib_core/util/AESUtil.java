package net.fenberen.android.lib_core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES decryption of base64 text with a passphrase (the key is the SHA-256 of the passphrase,
 * AES/ECB/PKCS5Padding).
 */
public class AESUtil {

    /**
     * @return the decrypted UTF-8 text, or null when the input cannot be decrypted
     */
    public static String decrypt(String passphrase, String base64Cipher) {
        if (passphrase == null || base64Cipher == null) {
            return null;
        }
        try {
            // SHA-256 gives 32 bytes, so the key is always AES-256 whatever the passphrase length.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Bad base64, a wrong key or bad padding all end in the catch and give null.
            byte[] plain = cipher.doFinal(Base64.decode(base64Cipher, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
