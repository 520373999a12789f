/*
 * Answers whether the audio route may be changed by delegating each query to
 * DeviceUtil.supportModifyAudioSetting with the context given at construction.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;

import com.ixnefen.pi_iroom.api.AudioRouteChecker;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.transcoder.utils.DeviceUtil;

public class AndroidAudioSettingSupport implements AudioRouteChecker {
    private final Context context;

    public AndroidAudioSettingSupport(Context context, Logger2 logger, ErrorReporter reporter) {
        this.context = context;
    }

    @Override
    public boolean canChangeRoute() {
        return DeviceUtil.supportModifyAudioSetting(context);
    }
}
