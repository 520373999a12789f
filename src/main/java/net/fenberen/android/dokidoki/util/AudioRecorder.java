/*
 * Records microphone audio into an AAC .m4a file in the app's external cache directory, using one
 * MediaRecorder that is reused between attempts, a recording flag and the last output path.
 * startRecording configures and starts the recorder. stopRecording stops and releases it, and
 * discards the file if stopping throws. deleteRecording removes the last output path through the
 * recursive delete helper. A recorder released by stopRecording is created again by the next
 * start.
 */
package net.fenberen.android.dokidoki.util;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

import net.fenberen.android.lib_core.util.StringUtils;

public class AudioRecorder {

    private boolean recording = false;
    private MediaRecorder recorder;
    private String outputPath;

    private AudioRecorder() {
    }

    public static AudioRecorder create() {
        return new AudioRecorder();
    }

    public void startRecording(Context context) {
        // Repeated starts while already recording are ignored. If setup throws, recording stays
        // false, no output path is given and the recorder is kept for the next attempt.
        if (recording) {
            return;
        }

        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start. Reordering leaves it in an illegal state, which throws into the catch below.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            outputPath = context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".m4a";
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception ignore) {
            recorder.reset();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void stopRecording() {
        if (recorder == null) {
            return;
        }

        try {
            recorder.stop();
            recorder.release();
            recorder = null;
        } catch (RuntimeException stopException) {
            recorder.reset();
            recorder.release();
            recorder = null;
            if (!StringUtils.isEmpty(outputPath)) {
                File file = new File(outputPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } finally {
            recording = false;
        }
    }

    public void deleteRecording() {
        deleteFile(outputPath);
    }

    public static void deleteFile(String filePath) {
        deleteRecursively(new File(filePath));
    }

    /**
     * Deletes depth-first, children before their directory. If a directory's listing comes back
     * null, that directory and its contents are left in place.
     */
    private static void deleteRecursively(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                File[] paths = path.listFiles();
                if (paths == null) {
                    return;
                }
                for (int idx = 0; idx < paths.length; ++idx) {
                    deleteRecursively(paths[idx]);
                }
                path.delete();
            } else {
                // A file is first renamed to its path plus a nanosecond suffix, and that new name
                // is what gets deleted. For example, a.m4a becomes a.m4a123456789.
                File tmp = new File(path.getAbsolutePath() + System.nanoTime());
                path.renameTo(tmp);
                tmp.delete();
            }
        }
    }
}
