package net.fenberen.android.lib_core.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import logging.log.Logger2;

/**
 * File helpers. Paths that are null or empty count as missing files.
 */
public class FileUtils {

    /**
     * True only for an existing regular file; a directory at that path gives false.
     */
    public static boolean hasFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static boolean hasFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * A local video is usable when its file exists and is not empty.
     */
    public static boolean checkVideoFileExist(String path) {
        // hasFile runs first, so a missing path or a directory never reaches length().
        return hasFile(path) && new File(path).length() > 0;
    }

    /**
     * @return the size in bytes, or -1 when the file does not exist
     */
    public static long getFileLength(String path) {
        // -1 keeps a missing file apart from an existing empty one, which gives 0.
        if (!hasFile(path)) {
            return -1;
        }
        return new File(path).length();
    }

    /**
     * Whether the file is a picture or a video the app can send (judged by its extension).
     */
    public static boolean checkFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Only the text after the last dot counts, so "a.tar.mp4" is checked as "mp4". A name
        // without a dot, or ending in one, is refused.
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) {
            return false;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // When the platform MIME table lacks the extension, this fixed list decides.
        if (mime == null) {
            switch (extension) {
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                case "webp":
                case "bmp":
                    return true;
                case "mp4":
                case "3gp":
                case "mov":
                case "m4v":
                    return true;
                default:
                    return false;
            }
        }
        // Any image or video MIME type passes, not only the extensions listed above.
        return mime.startsWith("image/") || mime.startsWith("video/");
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Regular files only; directories go through deleteDirectory.
        return file.isFile() && file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * Depth first, because delete() fails on a non-empty directory. Child results are ignored; a
     * child that stays makes the parent's delete fail. A missing path gives false.
     */
    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        // listFiles() is null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        // Creates the parent folders so the output stream can open. If mkdirs fails, the
        // FileOutputStream below throws.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing target is overwritten. Both streams are closed even when the copy throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies a local file into the app's external cache directory under the given name (the
     * name of the file on the server), where the media screens look for it.
     */
    public static boolean copyFile(Context context, String sourcePath, String fileName) {
        if (context == null || !hasFile(sourcePath) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        // The external cache can be unavailable; the internal cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        try {
            copyFile(new File(sourcePath), new File(dir, fileName));
            return true;
        } catch (IOException e) {
            Logger2.error("copyFile %s failed: %s", sourcePath, e.toString());
            return false;
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Malformed UTF-8 sequences are replaced, not reported.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger2.error("readFile %s failed: %s", file.getPath(), e.toString());
            return null;
        }
    }
}
