/*
 * Base for video encoders that receive frames as a VideoSink and accept a scale type and a clip
 * type.
 */
package com.ixnefen.transcoder.encoder;

import com.ixnefen.third_party.VideoSink;

abstract public class SizedVideoEncoder extends MediaEncoder implements VideoSink {
    public SizedVideoEncoder(int hardwareType, int mediaType, int encoderId, int sourceId) {
        super(hardwareType, mediaType, encoderId, sourceId);
    }

    public abstract void setScaleType(int scaleType, int clipType);
}
