/*
 * Encodes frames drawn on a codec input surface into H.264 and passes the output to a muxer and,
 * when one is set, to a packet callback. The constructor picks an encoder that accepts surface
 * input, configures it for variable bitrate with a 2-second key-frame interval and starts it. The
 * caller renders into getInputSurface and calls drain repeatedly, passing true once at the end.
 * drain adds the muxer track on the codec's first format change, stamps each packet with
 * wall-clock time, and drops or repeats packets according to setRate; stop and then release end
 * the session.
 */
package net.fenberen.android.dokidoki.media.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import logging.log.Logger2;
import net.fenberen.android.dokidoki.media.MediaMuxerWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class VideoEncoder {
    /**
     * Gets each packet with the stored SPS/PPS bytes in front of it; size is the count of valid
     * bytes, which can be smaller than the array.
     */
    public interface PacketSink {
        void onPacket(byte[] data, int size);
    }

    private MediaCodec.BufferInfo bufferInfo;

    private long startTimeMs = -1;

    private MediaCodec codec;
    private MediaFormat mediaFormat;
    private int trackIndex;
    private Surface inputSurface;
    private MediaMuxerWrapper muxer;

    /**
     * Set once the codec has reported its output format and the muxer track is added; until then
     * drain returns as soon as a data buffer appears.
     */
    private boolean formatChanged;
    private long frameCounter;
    private long packetCount;
    /**
     * Stays 0.0 until setRate, which works like 1.0: no packet is dropped or repeated.
     */
    private double rate;
    private int frameRepeat;

    private byte[] frameData;
    /**
     * Starts as the raw frame size and is then reused for the length of each packet handed to the
     * sink.
     */
    private int frameSize;
    private byte[] packedData;
    /**
     * First packet whose first four bytes are 00 00 00 01, stored and put in front of every later
     * sink packet; null until one is found.
     */
    private byte[] spsPps;
    private PacketSink packetSink;

    private long lastBitrateCheckMs;
    private long bitrateBytes;

    public VideoEncoder(int width, int height, int bitRate, int frameRate, MediaMuxerWrapper muxer) throws IOException {
        this.bufferInfo = new MediaCodec.BufferInfo();
        // 高度为奇数时改为偶数
        if (height % 2 != 0) {
            height += 1;
            Logger2.debug("height changed to " + height);
        }
        mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        MediaCodecInfo codecInfo = VideoEncoder.findEncoder(mediaFormat);
        if (codecInfo == null) {
            throw new RuntimeException("cannot find media codec format " + MediaFormat.MIMETYPE_VIDEO_AVC);
        } else {
            codec = MediaCodec.createByCodecName(codecInfo.getName());
        }
        // configure has to run before createInputSurface, and createInputSurface before start, for
        // the codec to take surface input.
        codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        formatChanged = false;
        inputSurface = codec.createInputSurface();
        codec.start();
        this.muxer = muxer;
        // Initial size of both copy arrays, width times height times 1.5; 1280x720 gives 1382400
        // bytes. drain enlarges them if a packet is bigger.
        frameSize = width * height * 3 / 2;
        frameData = new byte[frameSize];
        packedData = new byte[frameSize];
        spsPps = null;
        // 帧间隔（毫秒），未使用
        int tmpFps = 1000 / frameRate;
        lastBitrateCheckMs = 0;
        bitrateBytes = 0;
        Logger2.debug("construct complete");
    }

    /**
     * Returns the current wall-clock time in microseconds, so 1500 ms gives 1500000; the first
     * call also stores startTimeMs.
     */
    private long getPresentationTimeUs() {
        if (startTimeMs == -1) {
            startTimeMs = System.currentTimeMillis();
        }
        return (System.currentTimeMillis()) * 1000;
    }

    private boolean codecStopped;

    /** Ends the encoding session; release() then frees the codec. */
    public void stop() {
        try {
            // codecStopped makes a repeated stop do nothing and tells release not to stop the
            // codec again.
            if (codec != null && !codecStopped) {
                codec.stop();
                codecStopped = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the codec if stop has not already done so, then releases it and clears the field, so a
     * second call does nothing; exceptions are printed.
     */
    @SuppressLint({"NewApi"})
    public void release() {
        try {
            if (codec != null) {
                if (!codecStopped) {
                    codec.stop();
                }
                codec.release();
                codec = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.debug("release complete");
    }

    /**
     * Lets the next format change be accepted and add another muxer track instead of throwing;
     * until that change arrives, drain returns on data buffers.
     */
    public void resetFormatFlag() {
        formatChanged = false;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Only 0.5, 1.0 and 2.0 are accepted; any other value is logged and the current rate is kept.
     * At 0.5, frameRepeat is (int)(1 / 0.5) - 1 = 1, so each packet is written twice; 2.0 keeps
     * frameRepeat at 0, and drain drops every other buffer instead.
     */
    public void setRate(double rate) {
        if (rate != 2.0 && rate != 0.5 && rate != 1.0) {
            Logger2.error("unsupport rate %s", rate);
            return;
        }
        this.rate = rate;
        if (this.rate < 1.0) {
            frameRepeat = (int) (1.0 / this.rate) - 1;
        } else {
            frameRepeat = 0;
        }
    }

    /**
     * Dequeues with a 10 ms timeout until nothing is ready, a data buffer comes before the format
     * change, or the end-of-stream flag arrives. When isEndOfStream is true it first signals end
     * of input, but only on API 19 and later.
     */
    public void drain(boolean isEndOfStream) {
        if (isEndOfStream && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            codec.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers;

        try {
            encoderOutputBuffers = codec.getOutputBuffers();
        } catch (IllegalStateException e) {
            Logger2.error("getOutputBuffers throws IllegalStateException.");
            return;
        }

        while (true) {
            while (true) {
                // If dequeue throws, the status stays -1, the value of INFO_TRY_AGAIN_LATER, so
                // drain returns as if no output were ready.
                int encoderStatus = -1;
                try {
                    encoderStatus = codec.dequeueOutputBuffer(bufferInfo, (long) 10000);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Logger2.debug("dequeue output buffer failed");
                }
                if (encoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        encoderOutputBuffers = codec.getOutputBuffers();
                    } else {
                        if (encoderStatus != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            if (encoderStatus < 0) {
                                Logger2.error("unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                            } else {
                                if (!formatChanged) {
                                    return;
                                }

                                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];
                                if (encoderOutputBuffer == null) {
                                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                                }

                                // At rate 2.0, buffers at odd counts are released without being
                                // written: counter 0 is written, 1 is dropped, 2 is written.
                                if (rate == 2.0 && frameCounter % 2L != 0L) {
                                    ++frameCounter;
                                    codec.releaseOutputBuffer(encoderStatus, false);
                                    continue;
                                } else {
                                    // Runs frameRepeat + 1 times with a new timestamp each time;
                                    // empty buffers are skipped but still counted in packetCount.
                                    for (int i = 0; i <= frameRepeat; ++i) {
                                        if (bufferInfo.size != 0) {
                                            getPresentationTimeUs();
                                            bufferInfo.presentationTimeUs = getPresentationTimeUs();
                                            // position and limit are reset on each pass because
                                            // the sink's get on an earlier pass moved position up
                                            // to the limit.
                                            encoderOutputBuffer.position(bufferInfo.offset);
                                            encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                            if (muxer != null) {
                                                muxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
                                            }

                                            if (packetSink != null) {
                                                if (frameData.length < bufferInfo.size) {
                                                    Logger2.debug("mOutFrameDataSize realloc >> %s to %s", frameData.length, bufferInfo.size);
                                                    frameData = new byte[bufferInfo.size];
                                                }
                                                encoderOutputBuffer.get(frameData, 0, bufferInfo.size);

                                                if (spsPps != null) {
                                                    // The low five bits of the byte after the 4-byte
                                                    // start code are the H.264 NAL unit type, and 5
                                                    // marks an IDR slice. Both branches build the same
                                                    // SPS/PPS-plus-frame layout and differ only in what
                                                    // they log.
                                                    if ((frameData[4] & 31) == 5) { // 如果是I帧
                                                        frameSize = spsPps.length + bufferInfo.size;
                                                        if (packedData.length < frameSize) {
                                                            Logger2.debug("mPackerDataSize realloc >> %s to %s", packedData.length, frameSize);
                                                            packedData = new byte[frameSize];
                                                        }
                                                        //sps pps
                                                        System.arraycopy(spsPps, 0, packedData, 0, spsPps.length);
                                                        //I 帧
                                                        System.arraycopy(frameData, 0, packedData, spsPps.length, bufferInfo.size);
                                                        Logger2.verbose("idr frame, send " + frameSize + " bytes");
                                                    } else {
                                                        frameSize = spsPps.length + bufferInfo.size;
                                                        if (packedData.length < frameSize) {
                                                            Logger2.debug("mPackerDataSize realloc >> %s to %s", packedData.length, frameSize);
                                                            packedData = new byte[frameSize];
                                                        }

                                                        System.arraycopy(spsPps, 0, packedData, 0, spsPps.length);
                                                        System.arraycopy(frameData, 0, packedData, spsPps.length, bufferInfo.size);
                                                        Logger2.verbose("p frame, send " + bufferInfo.size + " bytes");
                                                    }
                                                    packetSink.onPacket(packedData, frameSize);

                                                    // Bytes sent are logged every 5 seconds as bits per
                                                    // second: 625000 bytes gives 625000 * 8 / 5 =
                                                    // 1000000. Because lastBitrateCheckMs starts at 0,
                                                    // the first packet triggers a log at once.
                                                    bitrateBytes += frameSize;
                                                    if (System.currentTimeMillis() - lastBitrateCheckMs >= 5000L) {
                                                        Logger2.debug("5 seconds video bitrate=" + bitrateBytes * 8L / 5L);
                                                        lastBitrateCheckMs = System.currentTimeMillis();
                                                        bitrateBytes = 0L;
                                                    }

                                                } else {
                                                    // 获取SPS和PPS数据：开头四个字节为 00 00 00 01
                                                    boolean isSpsPpsBySystemKey;
                                                    // This packet is only tested, not sent: it is stored
                                                    // when its first four bytes read as the int 1;
                                                    // otherwise the next packet is tested.
                                                    int sps_pps_1 = ByteBuffer.wrap(frameData, 0, bufferInfo.size).getInt();
                                                    isSpsPpsBySystemKey = sps_pps_1 == 1;

                                                    if (isSpsPpsBySystemKey) {
                                                        spsPps = new byte[bufferInfo.size];
                                                        System.arraycopy(frameData, 0, spsPps, 0, bufferInfo.size);
                                                        Logger2.debug("get sps pps success -- mFrameInfo length=" + spsPps.length);
                                                    } else {
                                                        Logger2.debug("get sps pps failed");
                                                    }


                                                }
                                            }
                                        }
                                        ++packetCount;
                                    }
                                }

                                // The counter advances for every buffer that reaches this point,
                                // so the odd/even choice at rate 2.0 alternates.
                                ++frameCounter;
                                codec.releaseOutputBuffer(encoderStatus, false);
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    break;
                                }
                            }
                        } else {
                            // The first format change adds the codec's output format as a muxer
                            // track and starts the muxer; a second one throws.
                            if (formatChanged) {
                                throw new RuntimeException("format changed twice");
                            }
                            formatChanged = true;
                            if (muxer != null) {
                                trackIndex = muxer.addTrack(codec.getOutputFormat());
                                muxer.start();
                                // Sleeps in 100 ms steps until the wrapper reports that it has
                                // started; an interrupt ends the wait early.
                                while (!muxer.isStarted()) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    return;
                }
            }

            // Reached only when a buffer carries the end-of-stream flag; the log shows whether the
            // caller had asked for the end.
            if (!isEndOfStream) {
                Logger2.debug("reached end of stream unexpectedly");
            } else {
                Logger2.debug("end of stream reached");
            }

            return;
        }
    }

    /**
     * Returns the first encoder in MediaCodecList order whose types match the MIME ignoring case
     * and whose capabilities include the requested color format, or null if none does; a type
     * whose capability query throws is skipped.
     */
    private static MediaCodecInfo findEncoder(MediaFormat mediaFormat) {
        for (int i = 0; i < MediaCodecList.getCodecCount(); ++i) {
            MediaCodecInfo mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (mediaCodecInfo.isEncoder()) {
                String[] types = mediaCodecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; ++j) {
                    if (types[j].equalsIgnoreCase(mediaFormat.getString(MediaFormat.KEY_MIME))) {
                        try {
                            MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(mediaFormat.getString(MediaFormat.KEY_MIME));

                            for (int k = 0; k < capabilities.colorFormats.length; ++k) {
                                if (capabilities.colorFormats[k] == mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT)) {
                                    return mediaCodecInfo;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }
}
