package com.brivivo.wutasdk;

import android.content.Context;

/**
 * Lifecycle of the SDK: start loads the library and the models, pause and resume follow the
 * screen, destroy stops the pipeline.
 */
public interface WTSDKLifeCycle {
    void start(Context context, int[] conf);

    void pause();

    void resume(Context context, int[] conf);

    void destroy();
}
