package net.fenberen.android.lib_core.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import logging.log.Logger2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.thread.ThreadPlus;

/**
 * Large config values (JSON) kept as files under the app's files dir instead of preferences.
 */
public class ConfigFileUtil {

    private static final String DIR = "config";

    private static File fileOf(String name) {
        Context context = Framework.getApp();
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            // Created on demand; if mkdirs fails, this shows up later as a failed write.
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    /**
     * Writes the content (replacing the file), through a temporary file so a reader never sees
     * half a value.
     */
    public static synchronized boolean saveToFile(String name, String content) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        File target = fileOf(name);
        if (content == null) {
            // Null content deletes the file; true when no file is left.
            return !target.exists() || target.delete();
        }
        File temp = new File(target.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger2.error("saveToFile %s failed: %s", name, e.toString());
            temp.delete();
            return false;
        }
        // The rename swaps in the whole new file at once; false when it fails.
        return temp.renameTo(target);
    }

    public static void saveToFileAsync(final String name, final String content) {
        // Runs on a ThreadPlus pool thread; the result is dropped, and the class lock still orders
        // it against other calls.
        ThreadPlus.submitRunnable(() -> saveToFile(name, content));
    }

    /**
     * The saved content, or null when there is none.
     */
    public static synchronized String getFromFile(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return FileUtils.readFile(fileOf(name));
    }

    public static synchronized void clearFile(String name) {
        if (!TextUtils.isEmpty(name)) {
            fileOf(name).delete();
        }
    }

    /**
     * Reads a value that older versions kept in the preferences under the same key: it is moved
     * to the file on first read.
     */
    public static synchronized String migrateFromSP(String name) {
        // Synchronized like the other methods, so two callers cannot both migrate the same key.
        String content = getFromFile(name);
        if (content != null) {
            return content;
        }
        // Read only when no file exists yet; an existing file always wins over an old preference.
        String old = Preference.getString(name, null);
        if (old != null) {
            saveToFile(name, old);
            Preference.getPrefs().edit().remove(name).apply();
        }
        return old;
    }
}
