// Stand-in for the Opus JNI wrapper's error (com.score.rahasak, a native codec that is not
// served): only what this app uses.
package com.score.rahasak.utils;

public class OpusError extends Exception {
    private final int code;

    public OpusError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
