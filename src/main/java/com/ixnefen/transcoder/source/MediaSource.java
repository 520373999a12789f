/*
 * Base class for all media sources. Each instance is fixed at construction with a mode, a type, a
 * source format and a unique id. It keeps a list of attached encoders and a list of sink ids that
 * callers add and remove. Subclasses supply start, stop and destroy. FrameListener defines the
 * callback for delivering encoded frames with key-frame flag and timestamps, plus state changes
 * with a reason.
 */
package com.ixnefen.transcoder.source;

import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.ids.MediaSink;
import com.ixnefen.transcoder.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaSource {

    protected final int mType;
    protected final int mMode;
    protected final int mId;

    protected final TranscoderConfigV2.SourceFormat mSourceFormat;
    protected final List<MediaEncoder> mEncoders;
    /**
     * Holds sink ids from MediaSink.getId2(), not the sink objects themselves.
     */
    protected final List<Integer> mSinks = new ArrayList<>();
    /**
     * Static and synchronized, so concurrent constructors each get a distinct id: the first source
     * gets 1, the next 2, shared across every subclass.
     */
    private static synchronized int allocId() {
        sId++;
        return sId;
    }

    private static int sId = 0;

    public MediaSource(int mode, int type, TranscoderConfigV2.SourceFormat format) {
        mEncoders = new ArrayList<>();
        mType = type;
        mMode = mode;
        mSourceFormat = format;
        mId = allocId();
    }

    public abstract int start();

    public abstract void stop();

    public abstract void destroy();

    public void addEncoder(MediaEncoder encoder) {
        // Access to the encoder list is guarded by the list's own monitor; removeEncoder locks the
        // same object.
        synchronized (mEncoders) {
            mEncoders.add(encoder);
        }

    }

    public void addSink(MediaSink mediaSink) {
        mSinks.add(mediaSink.getId2());
    }

    public int getId() {
        return mId;
    }

    public int getMode() {
        return mMode;
    }

    public TranscoderConfigV2.SourceFormat getSourceFormat() {
        return mSourceFormat;
    }

    public int getType() {
        return mType;
    }

    public boolean removeEncoder(MediaEncoder encoder) {
        boolean empty = false;
        synchronized (mEncoders) {
            mEncoders.remove(encoder);
        }
        return empty;
    }

    /**
     * Finds the position of the sink's id with indexOf and removes by that index, so if the same
     * id was added twice only the first entry goes.
     */
    public void removeSink(MediaSink mediaSink) {
        mSinks.remove(mSinks.indexOf(mediaSink.getId2()));
    }

    @Override
    public String toString() {
        return "MediaSource{" +
            "mMode=" + LogUtil.tcsMode(mMode) +
            ", mType=" + LogUtil.mediaType(mType) +
            ", mId=" + mId +
            '}';
    }

    public interface FrameListener {

        void onFrame(byte[] data,
                     int keyFrame, long ptsMs,
                     long dtsMs, boolean wantHwBuffer);

        void onStateChanged(int oldState, int newState, int reason);

    }
}
