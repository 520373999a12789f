/*
 * Listener contracts and numeric codes through which the transcoder reports to the app: captured
 * audio, requests to the video encoder, preview size changes, streaming and network status, fatal
 * errors, a created SurfaceTexture and scheduled screenshot results. Each concern is its own
 * nested interface, so a caller implements only the ones it needs. StatusCallback gives every
 * method an empty default body, so implementers override only some of them.
 */
package com.ixnefen.transcoder;

import android.graphics.SurfaceTexture;

public interface TranscoderCallbacks {

    /**
     * Declared as interface fields, so they are implicitly public static final and compile into
     * callers as constants; changing a value requires recompiling those callers.
     */
    int PSL_STATUS_NO_AUDIO_AND_VIDEO_DATA = -1;
    int PSL_STATUS_SUCCESS = 0;
    int PSL_STATUS_NO_VIDEO_DATA = 31;
    int PSL_STATUS_NO_AUDIO_DATA = 32;

    int PSL_STATUS_DELAY_TOO_LARGE = 11;
    int PSL_STATUS_NETWORK_FAILED = 12;
    int PSL_STATUS_PERFORMANCE_NOT_ENOUGH = 13;

    /**
     * Callback for receiving captured audio data.
     */
    interface AudioCaptureCallback {
        /**
         * Audio capture started.
         */
        void onAudioCaptureStarted();

        /**
         * Audio data captured.
         */
        void onAudioCaptured(byte[] data, int size, long presentationTimeUs,long time, boolean isAudio);
    }

    /**
     * Callback for requesting video encoder events.
     */
    interface VideoEncoderEvents {
        void requestKeyFrame();

        void changeBitRate(int bitRate);

        void changeFps(int fps);
    }

    /**
     * Callback for preview size changing.
     */
    interface PreviewCallback {
        /**
         * @param width  preview width.
         * @param height preview height.
         */
        void onPreviewSizeChanged(int width, int height);
    }


    /**
     * Callback for transcoder status changing.
     */
    interface StatusCallback {
        /**
         * Push success
         */
        int PS_STREAMING_EVENT_PUSH_SUCCESS = 2000;
        /**
         * Re-push success
         */

        int PS_STREAMING_EVENT_REPUSH_SUCCESS = 2001;
        /**
         * The streaming event codes run from 2000 to 2002, clear of the 1000-range error codes.
         */
        int PS_STREAMING_EVENT_PUSH_START = 2002;

        /**
         * Same numbers as the ErrorCallback codes 1000 to 1006, which ErrorCallback declares
         * without the deprecation mark.
         */
        @Deprecated
        int ERR_PERMISSION = 1000;
        @Deprecated
        int ERR_CAMERA_OP_FAIL = 1001;
        @Deprecated
        int ERR_AUDIO_RECORD_FAIL = 1002;
        @Deprecated
        int ERR_INIT_SDK_FAIL = 1003;
        @Deprecated
        int ERR_NO_CODEC = 1004;
        @Deprecated
        int ERR_CODEC_FAIL = 1005;
        @Deprecated
        int ERR_THREAD_OPERATION = 1006;

        @Deprecated
        default void onCaptureStatusChanged(int state) {
        }
        /**
         * Each deprecated single-argument callback has a newer overload with an extra argument; an
         * implementation overrides the ones it needs, the others do nothing (as in
         * StatusCallbackDefaults).
         */
        default void onCaptureStatusChanged(int status, int retryCount) {
        }

        @Deprecated
        default void onFatalError(int error) {
        }

        @Deprecated
        default void onStreamingEvent(int event) {
        }

        default void onStreamingEvent(int event, int reason) {
        }

        @Deprecated
        default void onNetworkStatusChanged(int status) {
        }

        default void onNetworkStatusChanged(int status, int status2) {
        }

        default void onDelayTooLarge(int delayMs, int targetDelayMs) {
        }
    }



    /**
     * Codes are offsets from ERR_PERMISSION. 1000 to 1006 match the deprecated StatusCallback
     * constants, and the two extra codes are ERR_SCREENCAST_FAIL = 1007 and ERR_GL_OP_FAIL = 1008.
     * Changing ERR_PERMISSION shifts all nine.
     */
    interface ErrorCallback {
        int ERR_PERMISSION = 1000;
        int ERR_CAMERA_OP_FAIL = ERR_PERMISSION + 1;
        int ERR_AUDIO_RECORD_FAIL = ERR_PERMISSION + 2;
        int ERR_INIT_SDK_FAIL = ERR_PERMISSION + 3;
        int ERR_NO_CODEC = ERR_PERMISSION + 4;
        int ERR_CODEC_FAIL = ERR_PERMISSION + 5;
        int ERR_THREAD_OPERATION = ERR_PERMISSION + 6;
        int ERR_SCREENCAST_FAIL = ERR_PERMISSION + 7;
        int ERR_GL_OP_FAIL = ERR_PERMISSION + 8;

        /**
         * The only method, so ErrorCallback, like MscStatusCallback and
         * CreateSurfaceTextureCallback, can be implemented with a lambda.
         */
        void onFatalError2(int status);
    }

    interface MscStatusCallback {
        void onMscStatus(int status);
    }

    interface CreateSurfaceTextureCallback {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
    }


    /**
     * Each outcome carries the filterId the screenshot was scheduled for, so one callback can
     * serve several filters.
     */
    interface ScheduledScreenshotCallback {
        void onSuccess(int filterId, String imagePath);

        void onFail(int filterId, Throwable error);

        void onCancel(int filterId);
    }


}
