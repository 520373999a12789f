package com.ixnefen.pi_iroom;

import com.ixnefen.pi_iroom.impl.PSLogSink;

/**
 * Receives the progress messages of LibraryDownloader and writes them to the SDK log.
 */
public class LibraryDownloadCallback {

    public void log(String message) {
        // Each progress message goes to the debug log under the tag LibraryDownloader.
        PSLogSink.getInstance().debug("LibraryDownloader", message);
    }

    public void onFailed(String library, Throwable error) {
        // Failures are logged as warnings and not rethrown.
        PSLogSink.getInstance().warn("LibraryDownloader", "install " + library + " failed: " + error);
    }
}
