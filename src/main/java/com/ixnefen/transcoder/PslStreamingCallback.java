/*
 * Holds one process-wide event listener and the data types passed to it. register installs a
 * listener only when none is set, and unregister clears it. onPslEvent reads the current listener
 * under the class lock and forwards cmd, two ints and a Params to it. Cmd, with its nested
 * VEConfig and AEConfig, is a mutable holder for a command string plus video and audio encoder
 * settings. Its fromPushConfig4Rec factories copy those settings from a PushConfig.
 */
package com.ixnefen.transcoder;

import java.util.List;

/**
 *  直播事件/错误信息回调
 */
public class PslStreamingCallback {

    /**
     * The single registered listener. Reads and writes happen under the PslStreamingCallback class
     * lock, which is also the lock the static synchronized register and unregister methods use.
     */
    private static Callback sCallback;

    /**
     * @param cmd  事件编码
     * @param arg1  参数1
     * @param arg2  参数2
     * @param params   事件/错误回显
     */
    static void onPslEvent(final int cmd, final int arg1, final int arg2, final Params params) {
        Callback callback;
        // Copies the listener under the lock and calls it outside the lock, so register and
        // unregister on other threads don't wait for a slow callback. A listener removed just
        // after the copy can still receive this one event.
        synchronized (PslStreamingCallback.class) {
            callback = sCallback;
        }
        // With no listener registered, the event is dropped without error.
        if (callback != null) {
            callback.onPslEvent(cmd, arg1, arg2, params);
        }
    }

    /**
     * 直播事件回调接口
     */
    public interface Callback {
        void onPslEvent(final int cmd, final int arg1, final int arg2, final Params params);
    }

    /**
     * 事件/错误 内容
     *
     */
    public static class Params {
        /**
         * Fields are final and set only in the constructor, so a Params never changes after it is
         * built.
         */
        private final int mInt;
        private final String mStr;

        public Params(int value, String str) {
            mInt = value;
            mStr = str;
        }

        public int getInt() {
            return mInt;
        }

        public String getStr() {
            return mStr;
        }

        @Override
        public String toString() {
            return "{mInt: " + mInt + ", mStr: " + mStr + '}';
        }
    };

    /**
     * 链接成功
     */
    public final static  int PSL_CMD_CONNECT_SUCCEED = 1;

    /**
     *  推流成功
     */
    public final static  int PSL_CMD_PUSH_SUCCEED = 2;

    /**
     * 编码参数变化
     */
    public final static  int PSL_CMD_CHANGE_ENCODE_PARAM = 5;

    /**
     * 编码关键帧
     */
    public final static  int PSL_CMD_ENCODE_KEY_FRAME = 4;

    /**
     * 发现关键帧
     */
    public final static  int PSL_CMD_FOUND_KEY_FRAME = 6;

    public final static int PSL_CMD_EXT = 7;

    public final static int PSL_CMD_MSC_STATUS = 9;

    /**
     * Mutable holder for one command. cmd is meant to hold one of the CMD_* strings. VE and AE
     * carry encoder settings, VE_P and AE_P carry integer lists, and pid and eid are plain ints;
     * every field starts null or 0 until set.
     */
    public static class Cmd {
        private String cmd; // changeVE
        private VEConfig VE;
        private List<Integer> VE_P;
        private AEConfig AE;
        private List<Integer> AE_P;
        private int pid;
        private int eid;

        /**
         * Command names compared against the cmd field. They are plain strings, so a value outside
         * this set is not rejected by this class.
         */
        public static final String CMD_CHANGE_VE = "changeVE";
        public static final String CMD_CHANGE_AE = "changeAE";
        public static final String CMD_STOP_VE = "stopVE";
        public static final String CMD_STOP_AE = "stopAE";

        public static final String CMD_ROUTE_VE_TO_P = "routeVEtoP";
        public static final String CMD_ROUTE_AE_TO_P = "routeAEtoP";

        public static final String CMD_INSERT_INTRA = "insertIntra";
        public static final String CMD_NEW_VE = "newVE";
        public static final String CMD_NEW_AE = "newAE";

        public String getCmd() {
            return cmd;
        }

        public void setCmd(final String cmd) {
            this.cmd = cmd;
        }

        public VEConfig getVE() {
            return VE;
        }

        public void setVE(final VEConfig VE) {
            this.VE = VE;
        }

        public List<Integer> getVE_P() {
            return VE_P;
        }

        public void setVE_P(final List<Integer> VE_P) {
            this.VE_P = VE_P;
        }

        public AEConfig getAE() {
            return AE;
        }

        public void setAE(final AEConfig AE) {
            this.AE = AE;
        }

        public List<Integer> getAE_P() {
            return AE_P;
        }

        public void setAE_P(final List<Integer> AE_P) {
            this.AE_P = AE_P;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(final int pid) {
            this.pid = pid;
        }

        public int getEid() {
            return eid;
        }

        public void setEid(final int eid) {
            this.eid = eid;
        }

        @Override
        public String toString() {
            // The nested VE and AE objects print through their own toString; null lists and
            // configs print as "null".
            return "Cmd{"
                    + "cmd='" + cmd + '\''
                    + ", VE=" + VE
                    + ", VE_P=" + VE_P
                    + ", AE=" + AE
                    + ", AE_P=" + AE_P
                    + ", pid=" + pid
                    + ", eid=" + eid
                    + '}';
        }

        /**
         * Video encoder settings as plain ints, all 0 until set.
         */
        public static class VEConfig {
            private int eid;
            private int format;
            private int bitrateMode;
            private int bitrate;
            private int fps;
            private int width;
            private int height;
            private int keyinterval;

            /**
             * Copies size, bitrate mode, bitrate, fps and maximum key-frame interval from the
             * PushConfig. eid comes from MediaSink.release2() instead of the config.
             */
            public static VEConfig fromPushConfig4Rec(PushConfig config) {
                final VEConfig veConfig = new VEConfig();
                veConfig.setEid(com.ixnefen.transcoder.id.MediaSink.release2());
                veConfig.setWidth(config.getVWidth());
                veConfig.setHeight(config.getVHeight());
                veConfig.setBitrateMode(config.getVEncBitrateMode());
                veConfig.setBitrate(config.getVBitrate());
                veConfig.setFps(config.getFps());
                veConfig.setKeyinterval(config.getMaxKeyFrameInterval());
                // Format is fixed at 1, the same value as PSJNILib.FORMAT_VIDEO_H264, whatever the
                // config holds.
                veConfig.setFormat(1);
                return veConfig;
            }

            public int getEid() {
                return eid;
            }

            public void setEid(final int eid) {
                this.eid = eid;
            }

            public int getFormat() {
                return format;
            }

            public void setFormat(final int format) {
                this.format = format;
            }

            public int getBitrateMode() {
                return bitrateMode;
            }

            public void setBitrateMode(final int bitrateMode) {
                this.bitrateMode = bitrateMode;
            }

            public int getBitrate() {
                return bitrate;
            }

            public void setBitrate(final int bitrate) {
                this.bitrate = bitrate;
            }

            public int getFps() {
                return fps;
            }

            public void setFps(final int fps) {
                this.fps = fps;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(final int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(final int height) {
                this.height = height;
            }

            public int getKeyinterval() {
                return keyinterval;
            }

            public void setKeyinterval(final int keyinterval) {
                this.keyinterval = keyinterval;
            }

            @Override
            public String toString() {
                return "VEConfig{"
                        + "eid=" + eid
                        + ", format=" + format
                        + ", bitrateMode=" + bitrateMode
                        + ", bitrate=" + bitrate
                        + ", fps=" + fps
                        + ", width=" + width
                        + ", height=" + height
                        + ", keyinterval=" + keyinterval
                        + '}';
            }
        }

        /**
         * Audio encoder settings as plain ints, all 0 until set.
         */
        public static class AEConfig {
            private int eid;
            private int format;
            private int bitrate;
            private int samplerate;
            private int elementsize;
            private int channel;

            /**
             * Copies bitrate, encoder type, channel count, element size and sample rate from the
             * PushConfig. eid again comes from MediaSink.release2().
             */
            public static AEConfig fromPushConfig4Rec(PushConfig config) {
                final AEConfig aeConfig = new AEConfig();
                aeConfig.setEid(com.ixnefen.transcoder.id.MediaSink.release2());
                aeConfig.setBitrate(config.getABitrate());
                // The format field takes the config's encoder type directly, unlike VEConfig,
                // which fixes its format.
                aeConfig.setFormat(config.getAEncoderType());
                aeConfig.setChannel(config.getAChannelNum());
                aeConfig.setElementsize(config.getAElementSize());
                aeConfig.setSamplerate(config.getASampleRate());
                return aeConfig;
            }

            public int getEid() {
                return eid;
            }

            public void setEid(final int eid) {
                this.eid = eid;
            }

            public int getFormat() {
                return format;
            }

            public void setFormat(final int format) {
                this.format = format;
            }

            public int getBitrate() {
                return bitrate;
            }

            public void setBitrate(final int bitrate) {
                this.bitrate = bitrate;
            }

            public int getSamplerate() {
                return samplerate;
            }

            public void setSamplerate(final int samplerate) {
                this.samplerate = samplerate;
            }

            public int getElementsize() {
                return elementsize;
            }

            public void setElementsize(final int elementsize) {
                this.elementsize = elementsize;
            }

            public int getChannel() {
                return channel;
            }

            public void setChannel(final int channel) {
                this.channel = channel;
            }

            @Override
            public String toString() {
                return "AEConfig{"
                        + "eid=" + eid
                        + ", format=" + format
                        + ", bitrate=" + bitrate
                        + ", samplerate=" + samplerate
                        + ", elementsize=" + elementsize
                        + ", channel=" + channel
                        + '}';
            }
        }
    }

    /**
     * 注册直播信息回调，已有回调时返回 false
     */
    public static synchronized boolean register(Callback callback) {
        // Registering a second listener fails, and the first one is kept, until unregister is
        // called. Passing null while none is set stores null and still returns true.
        if (sCallback != null) {
            return false;
        }
        sCallback = callback;
        return true;
    }

    /**
     * 注销直播信息回调
     */
    public static synchronized void unregister() {
        // Clears whichever listener is registered. Later events are dropped until register
        // succeeds again.
        sCallback = null;
    }
}
