/*
 * Holds process-wide state shared by the room code and defines its configuration and callback
 * types. Static fields keep the debug flag, the group id and nd selection, and the rx timeout and
 * retry pair. getRxConfig refreshes the rx pair from a MembershipApi result on a new thread, and
 * the getters read it from any thread. Config is an immutable settings holder filled through its
 * nested Builder, whose builder() call supplies a default for every required property.
 * PeerCallback is the listener interface that receives room, peer, message and audio-device
 * events.
 */
package com.ixnefen.pi_iroom;

import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.core.MembershipApi;
import com.ixnefen.pi_iroom.data.ConfigResult;
import com.ixnefen.pi_iroom.data.RxConfig;
import com.ixnefen.pi_iroom.utils.RsCallback;

public class PIiRoomShared {

    /**
     * Starts false and changes only through toggleDebug; isDebug reads it directly.
     */
    private static boolean debugEnabled = false;
    /**
     * Default of 5000 holds until a fetched RxConfig replaces it. It is volatile so that a value
     * written on the getRxConfig worker thread becomes visible to threads calling getRxTimeout.
     */
    static volatile int rxTimeout = 5000;
    /**
     * Retry count, default 3, refreshed in the same callback as rxTimeout and volatile for the
     * same reason.
     */
    static volatile int rxRetry = 3;

    /**
     * There is no setter in this class. Until code in the package assigns these two fields,
     * getGroupId returns null and getNdSelect returns 0.
     */
    static String groupId;
    static int ndSelect;

    public static String getGroupId(){
        return groupId;
    }

    public static int getNdSelect(){
        return ndSelect;
    }

    // Fetches the rx config on a background thread and updates the rx timeout and retry values.
    public static void getRxConfig(String str, MembershipApi apiClient) {
        // Each call starts a fresh thread, so getRxConfig returns at once and the rx values change
        // later. A caller that reads getRxTimeout or getRxRetry right after calling it may still
        // see the previous values.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The str argument reaches fetchConfig unchanged. What happens to the outcome is
                // decided entirely by the two callback methods below.
                apiClient.fetchConfig(str, new RsCallback<ConfigResult>() {
                    @Override
                    public void onResponse(ConfigResult resRx) {
                        applyRxConfig(resRx);
                    }

                    // The failure code is dropped. After any failure, rxTimeout and rxRetry keep
                    // whatever they held before, which is 5000 and 3 if no fetch has succeeded.
                    @Override
                    public void onFailure(int code) {

                    }

                    private void applyRxConfig(ConfigResult data) {
                        RxConfig config = data.getRx_config();
                        // A result without an rx section leaves both values untouched instead of
                        // zeroing them. When the section is present, both fields are copied as
                        // given, replacing the old pair.
                        if (config != null) {
                            rxTimeout = config.getRx_timeout();
                            rxRetry = config.getRx_retry();
                        }
                    }
                });
            }
        });
        thread.start();
    }

    public static int getRxRetry() {
        return rxRetry;
    }

    public static int getRxTimeout() {
        return rxTimeout;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static void toggleDebug(boolean b) {
        debugEnabled = b;
    }

    public interface PeerCallback {
        void onAecStatusChanged(boolean enable);

        void onError(int code, String msg);

        void onJoinediRoom2(String conversationId);

        void onLeftiRoom2(String conversationId);

        /**
         * @param conversationId  上麦peer所在房间
         * @param uid 上麦peer
         */
        void onReceivePeerVideoSuccess2(String conversationId, String uid);

        /**
         * @param conversationId  上麦peer所在房间
         * @param uid 上麦peer
         */
        void onReceivePeerAudioSuccess2(String conversationId, String uid);

        /**
         * @param nameSpace  peer所在房间
         * @param sender 发送事件的peer
         * @param type 事件类型
         */
        void onIAEvent2(String nameSpace, String sender, String type);

        /**
         * @param nameSpace  peer所在房间
         * @param sender 发送消息的peer
         * @param message 消息内容
         */
        void onMessageOutput2(String nameSpace, String sender, String message);

        void oniRoomDestroyed2(String conversationId);

        void onLeftAlliRoom();

        /**
         * @param conversationId pusher所在房间
         */
        void onReceiveEventFromPusher(String conversationId, String uid, String event);

        void onReceiveAppPrivateData(String data);

        void onTranscoderCreated();

        void onAudioDeviceChanged(AudioDeviceManager.AudioDevice device);

        @Deprecated
        void onJoinediRoom(long roomId);

        @Deprecated
        void onLeftiRoom(long roomId);

        @Deprecated
        void onReceivePeerVideoSuccess(long roomId, String uid);

        @Deprecated
        void onReceivePeerAudioSuccess(long roomId, String uid);

        @Deprecated
        void onIAEvent(long conversationId, String sender, String type);

        @Deprecated
        void onMessageOutput(long conversationId, String sender, String message);

        @Deprecated
        void oniRoomDestroyed(long roomId);
    }

    /**
     * Every field is final, so a Config cannot change once constructed. The constructor is
     * package-private, so code outside the package obtains instances through Config.builder() and
     * Builder.build().
     */
    public static final class Config {

        private final boolean pushVideo;
        private final int sdkPlayMode;
        private final int backgroundBehavior;
        private final int pushDelayThreshold;
        private final int pushFailTimeout;
        private final int pushAndPlayIFrameInterval;
        private final int onlyPushIFrameInterval;
        private final int pushAndPlayAVAudioSessionOption;
        private final int onlyPushAVAudioSessionOption;
        private final int onlyPlayAVAudioSessionOption;
        private final boolean stopPlayOnPause;
        private final boolean disableAudioManager;
        private final boolean enableDetectSpeakerAndVolume;
        @Deprecated
        private final boolean reportNoneFatalRsTimeout;
        private final boolean reportWarning;
        private final int aecMode;
        private final String pushUrlParamsOverride;
        private final String linkUrlParamsOverride;
        private final String encUrlParamsOverride;
        /**
         * Typed as Object and not among the properties build() requires, so it may be null in a
         * built Config.
         */
        private final Object ijkExtraOptions;

        /**
         * Parameters are positional and many share a type, so a call that swaps two ints or two
         * booleans still compiles. Builder.build() must pass its values in exactly this order.
         */
        Config(boolean pushVideo, int sdkPlayMode, int backgroundBehavior, int pushDelayThreshold,
                int pushFailTimeout, int pushAndPlayIFrameInterval, int onlyPushIFrameInterval,
                int pushAndPlayAVAudioSessionOption, int onlyPushAVAudioSessionOption,
                int onlyPlayAVAudioSessionOption, boolean stopPlayOnPause, boolean disableAudioManager,
                boolean enableDetectSpeakerAndVolume, boolean reportNoneFatalRsTimeout, boolean reportWarning,
                int aecMode, String pushUrlParamsOverride, String linkUrlParamsOverride,
                String encUrlParamsOverride, Object ijkExtraOptions) {
            this.pushVideo = pushVideo;
            this.sdkPlayMode = sdkPlayMode;
            this.backgroundBehavior = backgroundBehavior;
            this.pushDelayThreshold = pushDelayThreshold;
            this.pushFailTimeout = pushFailTimeout;
            this.pushAndPlayIFrameInterval = pushAndPlayIFrameInterval;
            this.onlyPushIFrameInterval = onlyPushIFrameInterval;
            this.pushAndPlayAVAudioSessionOption = pushAndPlayAVAudioSessionOption;
            this.onlyPushAVAudioSessionOption = onlyPushAVAudioSessionOption;
            this.onlyPlayAVAudioSessionOption = onlyPlayAVAudioSessionOption;
            this.stopPlayOnPause = stopPlayOnPause;
            this.disableAudioManager = disableAudioManager;
            this.enableDetectSpeakerAndVolume = enableDetectSpeakerAndVolume;
            this.reportNoneFatalRsTimeout = reportNoneFatalRsTimeout;
            this.reportWarning = reportWarning;
            this.aecMode = aecMode;
            this.pushUrlParamsOverride = pushUrlParamsOverride;
            this.linkUrlParamsOverride = linkUrlParamsOverride;
            this.encUrlParamsOverride = encUrlParamsOverride;
            this.ijkExtraOptions = ijkExtraOptions;
        }

        public int sdkPlayMode() {
            return sdkPlayMode;
        }

        public int backgroundBehavior() {
            return backgroundBehavior;
        }

        /**
         * 默认1000
         */
        public int pushDelayThreshold() {
            return pushDelayThreshold;
        }

        /**
         * 推流断流超时，默认20
         */
        public int pushFailTimeout() {
            return pushFailTimeout;
        }

        /**
         * 推拉模式关键帧间隔，默认10
         */
        public int pushAndPlayIFrameInterval() {
            return pushAndPlayIFrameInterval;
        }

        /**
         * 仅推流模式关键帧间隔，默认2
         */
        public int onlyPushIFrameInterval() {
            return onlyPushIFrameInterval;
        }

        /**
         * 默认true
         */
        public boolean stopPlayOnPause() {
            return stopPlayOnPause;
        }

        /**
         * 默认false
         */
        public boolean disableAudioManager() {
            return disableAudioManager;
        }

        public int aecMode() {
            return aecMode;
        }

        public boolean enableDetectSpeakerAndVolume() {
            return enableDetectSpeakerAndVolume;
        }

        public boolean reportWarning() {
            return reportWarning;
        }

        /**
         * url 中 custom params
         */
        public String pushUrlParamsOverride() {
            return pushUrlParamsOverride;
        }

        public String linkUrlParamsOverride() {
            return linkUrlParamsOverride;
        }

        public String encUrlParamsOverride() {
            return encUrlParamsOverride;
        }

        public Object ijkExtraOptions() {
            return ijkExtraOptions;
        }

        /**
         * Returns a Builder in which every property checked by build() is already set, so calling
         * build() on it succeeds without further calls. Later setter calls overwrite these
         * defaults. The three URL override strings are given non-null values here because build()
         * rejects null for them, and their setters refuse null as well.
         */
        public static Builder builder() {
            return new Builder()
                    .pushVideo(true)
                    .sdkPlayMode(0)
                    .backgroundBehavior(0)
                    .pushDelayThreshold(1000)
                    .pushFailTimeout(20)
                    .pushAndPlayIFrameInterval(10)
                    .onlyPushIFrameInterval(2)
                    .pushAndPlayAVAudioSessionOption(13)
                    .onlyPushAVAudioSessionOption(13)
                    .onlyPlayAVAudioSessionOption(13)
                    .stopPlayOnPause(true)
                    .disableAudioManager(false)
                    .enableDetectSpeakerAndVolume(false)
                    .reportNoneFatalRsTimeout(false)
                    .reportWarning(false)
                    .aecMode(1)
                    .pushUrlParamsOverride("")
                    .linkUrlParamsOverride("")
                    .encUrlParamsOverride("");
        }

        /**
         * Lists every stored field, including the deprecated flag and the fields that have no
         * getter. A null ijkExtraOptions prints as the text null.
         */
        @Override
        public String toString() {
            return "Config{pushVideo=" + pushVideo
                    + ", sdkPlayMode=" + sdkPlayMode
                    + ", backgroundBehavior=" + backgroundBehavior
                    + ", pushDelayThreshold=" + pushDelayThreshold
                    + ", pushFailTimeout=" + pushFailTimeout
                    + ", pushAndPlayIFrameInterval=" + pushAndPlayIFrameInterval
                    + ", onlyPushIFrameInterval=" + onlyPushIFrameInterval
                    + ", pushAndPlayAVAudioSessionOption=" + pushAndPlayAVAudioSessionOption
                    + ", onlyPushAVAudioSessionOption=" + onlyPushAVAudioSessionOption
                    + ", onlyPlayAVAudioSessionOption=" + onlyPlayAVAudioSessionOption
                    + ", stopPlayOnPause=" + stopPlayOnPause
                    + ", disableAudioManager=" + disableAudioManager
                    + ", enableDetectSpeakerAndVolume=" + enableDetectSpeakerAndVolume
                    + ", reportNoneFatalRsTimeout=" + reportNoneFatalRsTimeout
                    + ", reportWarning=" + reportWarning
                    + ", aecMode=" + aecMode
                    + ", pushUrlParamsOverride=" + pushUrlParamsOverride
                    + ", linkUrlParamsOverride=" + linkUrlParamsOverride
                    + ", encUrlParamsOverride=" + encUrlParamsOverride
                    + ", ijkExtraOptions=" + ijkExtraOptions
                    + "}";
        }

        /**
         * Fields are boxed so that null can mean "not set yet". Every setter takes a primitive or
         * rejects null, so once a property is set it cannot return to null. Setters return this so
         * calls can be chained.
         */
        public static final class Builder {

            private Boolean pushVideo;
            private Integer sdkPlayMode;
            private Integer backgroundBehavior;
            private Integer pushDelayThreshold;
            private Integer pushFailTimeout;
            private Integer pushAndPlayIFrameInterval;
            private Integer onlyPushIFrameInterval;
            private Integer pushAndPlayAVAudioSessionOption;
            private Integer onlyPushAVAudioSessionOption;
            private Integer onlyPlayAVAudioSessionOption;
            private Boolean stopPlayOnPause;
            private Boolean disableAudioManager;
            private Boolean enableDetectSpeakerAndVolume;
            private Boolean reportWarning;
            private Integer aecMode;
            private String pushUrlParamsOverride;
            private String linkUrlParamsOverride;
            private String encUrlParamsOverride;
            private Object ijkExtraOptions;

            /**
             * Package-private. A Builder created directly here starts with every property null,
             * and build() fails unless each required property is then set.
             */
            Builder() {
            }

            public Builder pushVideo(boolean pushVideo) {
                this.pushVideo = pushVideo;
                return this;
            }

            public Builder sdkPlayMode(int sdkPlayMode) {
                this.sdkPlayMode = sdkPlayMode;
                return this;
            }

            public Builder backgroundBehavior(int backgroundBehavior) {
                this.backgroundBehavior = backgroundBehavior;
                return this;
            }

            public Builder pushDelayThreshold(int pushDelayThreshold) {
                this.pushDelayThreshold = pushDelayThreshold;
                return this;
            }

            public Builder pushFailTimeout(int pushFailTimeout) {
                this.pushFailTimeout = pushFailTimeout;
                return this;
            }

            public Builder pushAndPlayIFrameInterval(int pushAndPlayIFrameInterval) {
                this.pushAndPlayIFrameInterval = pushAndPlayIFrameInterval;
                return this;
            }

            public Builder onlyPushIFrameInterval(int onlyPushIFrameInterval) {
                this.onlyPushIFrameInterval = onlyPushIFrameInterval;
                return this;
            }

            public Builder pushAndPlayAVAudioSessionOption(int pushAndPlayAVAudioSessionOption) {
                this.pushAndPlayAVAudioSessionOption = pushAndPlayAVAudioSessionOption;
                return this;
            }

            public Builder onlyPushAVAudioSessionOption(int onlyPushAVAudioSessionOption) {
                this.onlyPushAVAudioSessionOption = onlyPushAVAudioSessionOption;
                return this;
            }

            public Builder onlyPlayAVAudioSessionOption(int onlyPlayAVAudioSessionOption) {
                this.onlyPlayAVAudioSessionOption = onlyPlayAVAudioSessionOption;
                return this;
            }

            public Builder stopPlayOnPause(boolean stopPlayOnPause) {
                this.stopPlayOnPause = stopPlayOnPause;
                return this;
            }

            public Builder disableAudioManager(boolean useOldAudioManager) {
                this.disableAudioManager = useOldAudioManager;
                return this;
            }

            public Builder enableDetectSpeakerAndVolume(boolean enableDetectSpeakerAndVolume) {
                this.enableDetectSpeakerAndVolume = enableDetectSpeakerAndVolume;
                return this;
            }

            // No longer stored; the built Config always reports false.
            @Deprecated
            public Builder reportNoneFatalRsTimeout(boolean reportNoneFatalRsTimeout) {
                return this;
            }

            public Builder reportWarning(boolean reportWarning) {
                this.reportWarning = reportWarning;
                return this;
            }

            public Builder aecMode(int aecMode) {
                this.aecMode = aecMode;
                return this;
            }

            /**
             * Null is rejected immediately with a NullPointerException, rather than surfacing
             * later as a missing property in build().
             */
            public Builder pushUrlParamsOverride(String pushUrlParamsOverride) {
                if (pushUrlParamsOverride == null) {
                    throw new NullPointerException("Null pushUrlParamsOverride");
                }
                this.pushUrlParamsOverride = pushUrlParamsOverride;
                return this;
            }

            /**
             * Same null rule as pushUrlParamsOverride; the rejection happens before the field is
             * touched, so the earlier value survives the exception.
             */
            public Builder linkUrlParamsOverride(String linkUrlParamsOverride) {
                if (linkUrlParamsOverride == null) {
                    throw new NullPointerException("Null linkUrlParamsOverride");
                }
                this.linkUrlParamsOverride = linkUrlParamsOverride;
                return this;
            }

            public Builder encUrlParamsOverride(String encUrlParamsOverride) {
                if (encUrlParamsOverride == null) {
                    throw new NullPointerException("Null encUrlParamsOverride");
                }
                this.encUrlParamsOverride = encUrlParamsOverride;
                return this;
            }

            /**
             * Checks every required property and gathers all absent names into one message before
             * throwing. For example, with only pushVideo and aecMode unset, missing first becomes
             * " pushVideo" and then " pushVideo aecMode". The exception then reads Missing
             * required properties: pushVideo aecMode.
             */
            public Config build() {
                String missing = "";
                if (pushVideo == null) {
                    missing += " pushVideo";
                }
                if (sdkPlayMode == null) {
                    missing += " sdkPlayMode";
                }
                if (backgroundBehavior == null) {
                    missing += " backgroundBehavior";
                }
                if (pushDelayThreshold == null) {
                    missing += " pushDelayThreshold";
                }
                if (pushFailTimeout == null) {
                    missing += " pushFailTimeout";
                }
                if (pushAndPlayIFrameInterval == null) {
                    missing += " pushAndPlayIFrameInterval";
                }
                if (onlyPushIFrameInterval == null) {
                    missing += " onlyPushIFrameInterval";
                }
                if (pushAndPlayAVAudioSessionOption == null) {
                    missing += " pushAndPlayAVAudioSessionOption";
                }
                if (onlyPushAVAudioSessionOption == null) {
                    missing += " onlyPushAVAudioSessionOption";
                }
                if (onlyPlayAVAudioSessionOption == null) {
                    missing += " onlyPlayAVAudioSessionOption";
                }
                if (stopPlayOnPause == null) {
                    missing += " stopPlayOnPause";
                }
                if (disableAudioManager == null) {
                    missing += " disableAudioManager";
                }
                if (enableDetectSpeakerAndVolume == null) {
                    missing += " enableDetectSpeakerAndVolume";
                }
                if (reportWarning == null) {
                    missing += " reportWarning";
                }
                if (aecMode == null) {
                    missing += " aecMode";
                }
                if (pushUrlParamsOverride == null) {
                    missing += " pushUrlParamsOverride";
                }
                if (linkUrlParamsOverride == null) {
                    missing += " linkUrlParamsOverride";
                }
                if (encUrlParamsOverride == null) {
                    missing += " encUrlParamsOverride";
                }
                // Each name is appended with a leading space, so the message needs no separator
                // after the colon.
                if (!missing.isEmpty()) {
                    throw new IllegalStateException("Missing required properties:" + missing);
                }
                // ijkExtraOptions goes through without a check because it is not a required
                // property. The argument order here must match the constructor's parameter list.
                return new Config(pushVideo, sdkPlayMode, backgroundBehavior, pushDelayThreshold,
                        pushFailTimeout, pushAndPlayIFrameInterval, onlyPushIFrameInterval,
                        pushAndPlayAVAudioSessionOption, onlyPushAVAudioSessionOption,
                        onlyPlayAVAudioSessionOption, stopPlayOnPause, disableAudioManager,
                        enableDetectSpeakerAndVolume, false, reportWarning, aecMode,
                        pushUrlParamsOverride, linkUrlParamsOverride, encUrlParamsOverride, ijkExtraOptions);
            }
        }
    }


}
