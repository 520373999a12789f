package com.brivivo.wutasdk;

/**
 * States of an ImageTexture: interval = not loaded, nextAllowed = bitmap decoded and waiting for
 * upload, lastTimestamp = uploaded (or failed; then textureId is -1).
 */
final class LoadState {
    /**
     * Plain int states. A texture goes from interval to nextAllowed to lastTimestamp.
     */
    static final int interval = 0;
    static final int nextAllowed = 1;
    static final int lastTimestamp = 2;

    private LoadState() {
    }
}
