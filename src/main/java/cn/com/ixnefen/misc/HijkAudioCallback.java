/*
 * Defines a listener that receives audio as AudioFrame objects. Each frame holds a byte buffer
 * with its format, length, sample rate, channel count and timestamp, all set by the constructor
 * and read through getters.
 */
package cn.com.ixnefen.misc;

import java.nio.ByteBuffer;

public interface HijkAudioCallback {

    void onAudioFrameReceive(AudioFrame frame);

    class AudioFrame {
        /**
         * The buffer is stored by reference, not copied, so the frame shares its contents and
         * position with whoever created it.
         */
        ByteBuffer data;
        int format;
        /**
         * len is stored apart from the buffer's limit and is not checked against it.
         */
        int len;
        int sampleRate;
        int channel;
        long timestamp;


        public AudioFrame(ByteBuffer data, int format, int len, int sampleRate, int channel, long timestamp) {
            this.data = data;
            this.format = format;
            this.len = len;
            this.sampleRate = sampleRate;
            this.channel = channel;
            this.timestamp = timestamp;
        }

        public int getChannel() {
            return channel;
        }

        public ByteBuffer getData() {
            return data;
        }

        public int getFormat() {
            return format;
        }

        public int getLen() {
            return len;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
