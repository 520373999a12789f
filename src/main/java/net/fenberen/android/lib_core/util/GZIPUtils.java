package net.fenberen.android.lib_core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class GZIPUtils {

    /**
     * The UTF-8 bytes of the text, gzip-compressed (null for null text).
     */
    public static byte[] compressToByte(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // close() writes the gzip trailer, so it must finish before toByteArray(). The try block
        // ends before that call.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }
}
