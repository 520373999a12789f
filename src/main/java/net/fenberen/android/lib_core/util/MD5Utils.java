package net.fenberen.android.lib_core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * A new random id: the MD5 hex of a random UUID (32 characters).
     */
    public static String uuid() {
        // The UUID's 36-character text form is hashed, giving 32 hex characters.
        return bytesToHex(digest(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reads the stream to its end and returns its digest.
     */
    public static byte[] md5(InputStream inputStream) throws IOException {
        // The caller owns the stream; it is read to the end but not closed here.
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        return digest.digest();
    }

    /**
     * The file's MD5 hex, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return bytesToHex(md5(in));
        } catch (IOException e) {
            return null;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign extension of the shift. Byte 0xAB is -85, -85 >> 4 is -6,
            // and -6 & 0x0f is 10, which gives 'a'.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    private static byte[] digest(byte[] data) {
        return newDigest().digest(data);
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected; it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
