package com.ixnefen.pi_iroom;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs a native library that the system loader could not find: copies lib/&lt;abi&gt;/&lt;name&gt;
 * out of the app's installed APKs (base and splits), trying the ABIs in order. Leaves the
 * destination missing when no APK holds the library.
 */
public class LibraryDownloader {

    /**
     * Tries APKs in the outer loop and ABIs in the inner one, so an APK earlier in the list wins
     * even over a more preferred ABI in a later APK. The first hit is copied and the method
     * returns.
     */
    public void installLibrary(Context context, String[] abis, String mappedLibraryName, File destination,
                               LibraryDownloadCallback callback) {
        ApplicationInfo info = context.getApplicationInfo();
        List<String> apks = new ArrayList<>();
        if (info.sourceDir != null) {
            apks.add(info.sourceDir);
        }
        if (info.splitSourceDirs != null) {
            for (String split : info.splitSourceDirs) {
                apks.add(split);
            }
        }
        for (String apk : apks) {
            ZipFile zip = null;
            try {
                zip = new ZipFile(new File(apk), ZipFile.OPEN_READ);
                for (String abi : abis) {
                    // Zip entry names use '/', which is File.separatorChar on Android.
                    ZipEntry entry = zip.getEntry("lib" + File.separatorChar + abi + File.separatorChar + mappedLibraryName);
                    if (entry == null) {
                        continue;
                    }
                    callback.log("Found " + mappedLibraryName + " for " + abi + " in " + apk);
                    copy(zip, entry, destination);
                    // With ownerOnly false, the file is readable and executable for every user,
                    // not only the owner.
                    destination.setReadable(true, false);
                    destination.setExecutable(true, false);
                    return;
                }
            } catch (IOException e) {
                // A read or copy error is reported and then the next APK is tried, so onFailed can
                // fire more than once. "No APK holds" is still logged when nothing succeeds.
                callback.onFailed(mappedLibraryName, e);
                // Removes a partial copy so that no half-written library stays behind.
                destination.delete();
            } finally {
                closeQuietly(zip);
            }
        }
        callback.log("No APK holds " + mappedLibraryName);
    }

    /**
     * FileOutputStream truncates, so an existing destination is overwritten. Both streams are
     * closed even when the copy throws.
     */
    private static void copy(ZipFile zip, ZipEntry entry, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = zip.getInputStream(entry);
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * A null closeable does nothing, and close errors are swallowed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
