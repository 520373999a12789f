/*
 * Android room peer that builds its base room from platform-specific audio, reachability, window,
 * echo-cancellation and device helpers, then drives a transcoder-backed local preview and remote
 * players. The public constructors resolve the role and preview flag. Private constructors then
 * add default singletons, a main-thread scheduler, a wrapped callback and an ErrorReporter before
 * calling super. configure must run before the methods that touch transcoderManager: screenshot2
 * for the own stream, startRecordPush and stopRecordPush. Built on the main thread, the peer
 * becomes that thread's uncaught-exception handler, chains to the previous one, and restores it in
 * releaseResources.
 */
package com.ixnefen.pi_iroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.StatsReporter;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.core.PeerPlayer;
import com.ixnefen.pi_iroom.impl.AndroidAecSwitch;
import com.ixnefen.pi_iroom.impl.AndroidAudioDeviceManager;
import com.ixnefen.pi_iroom.impl.AndroidAudioSettingSupport;
import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;
import com.ixnefen.pi_iroom.impl.AndroidReachability;
import com.ixnefen.pi_iroom.impl.AndroidRoomWindowHost;
import com.ixnefen.pi_iroom.impl.IjkPlayerHolder;
import com.ixnefen.pi_iroom.impl.MainThreadPoster;
import com.ixnefen.pi_iroom.impl.NativeRoomBridge;
import com.ixnefen.pi_iroom.impl.PSLogSink;
import com.ixnefen.pi_iroom.impl.PreviewConfig;
import com.ixnefen.pi_iroom.impl.TranscoderController;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.StackTraces;
import com.ixnefen.pi_iroom.utils.StatusNames;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.utils.UiMemSafePeerCallback;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.preprocessor.IdlePreprocessor;
import com.ixnefen.transcoder.source.ExternalVideoSource;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.LogUtil;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

/**
 * Implements the uncaught-exception interface so an instance can register itself on the UI thread
 * during construction.
 */
public class PIiRoomPeer extends BaseRoom implements Thread.UncaughtExceptionHandler {
    private final Context appContext;
    private final TaskScheduler sessionStore;
    private final Logger2 logger2;
    /**
     * Stays null until configure runs; each configure call replaces it with a new controller.
     */
    private TranscoderController transcoderManager;
    /**
     * Set only when the constructor ran on the main looper; otherwise null, which turns
     * restoreExceptionHandler into a no-op.
     */
    private Thread uiThread;
    /**
     * Captured at install time so uncaughtException can forward to it and restoreExceptionHandler
     * can put it back.
     */
    private Thread.UncaughtExceptionHandler previousExceptionHandler;

    public PIiRoomPeer(Context context, String roomAlias, boolean pushVideo, PIiRoomShared.PeerCallback callback) {
        // Uses a fixed role of 4 and takes the preview flag from the caller.
        this(context, roomAlias, 4, pushVideo, callback);
    }

    public PIiRoomPeer(Context context, String roomAlias, int role, PIiRoomShared.PeerCallback callback) {
        // Derives the preview flag from the role: role 2 previews at start, and any other role,
        // such as 4, does not.
        this(context, roomAlias, role, role == 2, callback);
    }

    private PIiRoomPeer(Context context, String roomAlias, int role, boolean pushVideo,
                        PIiRoomShared.PeerCallback callback) {
        // Supplies the default singletons plus a new MainThreadPoster, which becomes the
        // TaskScheduler used for callbacks and stored as sessionStore.
        this(NativeRoomBridge.getInstance(), AndroidJsonConverter.getInstance(),
                new MainThreadPoster(), PSLogSink.getInstance(),
                context, roomAlias, role, pushVideo, callback);
    }

    private PIiRoomPeer(StatsReporter statsReporter, JsonConverter jsonConverter,
                        TaskScheduler sessionStore, Logger2 logger2,
                        Context context, String roomAlias, int role, boolean pushVideo,
                        PIiRoomShared.PeerCallback callback) {
        // Wraps the caller's callback in UiMemSafePeerCallback with the same scheduler and logger
        // before anything else sees it.
        this(statsReporter, jsonConverter,
                sessionStore, logger2, context, roomAlias,
                role, pushVideo, new UiMemSafePeerCallback(sessionStore, callback, logger2));
    }

    private PIiRoomPeer(StatsReporter statsReporter, JsonConverter jsonConverter,
                        TaskScheduler sessionStore, Logger2 logger2,
                        Context context, String roomAlias, int role, boolean pushVideo,
                        UiMemSafePeerCallback peerCallback) {
        // A separate step, so the same wrapper instance reaches both the ErrorReporter and the
        // base class.
        this(statsReporter, jsonConverter,
                sessionStore, logger2, context, roomAlias,
                role, pushVideo, peerCallback, new ErrorReporter(logger2, peerCallback));
    }

    private PIiRoomPeer(StatsReporter statsReporter, JsonConverter jsonConverter,
                        TaskScheduler sessionStore, Logger2 logger2,
                        Context context, String roomAlias, int role, boolean pushVideo,
                        UiMemSafePeerCallback peerCallback,
                        ErrorReporter errorReporter) {
        // Reachability receives the application context, while audio settings receive the context
        // as given.
        super(new AndroidAudioSettingSupport(context, logger2, errorReporter),
                new AndroidReachability(context.getApplicationContext(), logger2),
                statsReporter, jsonConverter,
                sessionStore, logger2, PIiRoom.RS_CACHE_MANAGER,
                "1.8.0.1-20191223-0930R", DeviceUtil.getDeviceId(),
                roomAlias, role, pushVideo, peerCallback, errorReporter);
        this.appContext = context;
        this.sessionStore = sessionStore;
        this.logger2 = logger2;
        // Runs after the fields are assigned, so the handler has its logger and scheduler ready if
        // an exception arrives.
        installExceptionHandler();

        PSLogSink.writeInfo("PIiRoomPeer", "new PIiRoomPeer " + roomAlias + " " + StatusNames.getRoleName(role)
                + " " + (pushVideo ? "previewAtStart" : "not previewAtStart ") + hashCode());
    }


    private void applyConfig(PIiRoomShared.Config config, PIiRoom.LayoutConfig layoutConfig, int tcsMode,
                             TranscoderConfigV2.SourceFormat sourceFormat,
                             TranscoderConfigV2.SinkFormat sinkFormat,
                             TranscoderCallbacks.PreviewCallback callback,
                             ExternalVideoSource externalVideoSource,
                             FramePreprocessor preprocessor) {
        // Returns early without building anything when the base class rejects the call.
        if (rejectIfMultiRunning("configure")) return;
        logger2.debug("PIiRoomPeer", "configure:\n" + config + "\n"
                + LogUtil.tcsMode(tcsMode) + " " + sourceFormat + "\n " + sinkFormat + "\n" + layoutConfig);
        // Pushes the current network type to the native layer before the transcoder and window
        // host are created.
        PIiLiveBaseJNI.setNetworkIpvx(DeviceUtil.getNetworkType());

        PreviewConfig.Builder builder = PreviewConfig.newBuilder();
        builder.setPreviewCallback(callback);
        builder.setPreviewTcsMode(tcsMode);
        builder.setPreviewSourceFormat(sourceFormat);
        builder.setDefaultSinkFormat(sinkFormat);
        builder.setExternalVideoSource(externalVideoSource);
        // A null preprocessor becomes an IdlePreprocessor, so the preview config always carries
        // one.
        if (preprocessor == null) preprocessor = new IdlePreprocessor();
        builder.setFramePreprocessor(preprocessor);
        PreviewConfig previewConfig = builder.build();

        // The controller shares the scheduler and logger, and is passed on to the window host, the
        // echo-cancellation switch and core.init.
        transcoderManager = new TranscoderController(sessionStore, config, previewConfig, logger2);
        AndroidRoomWindowHost windowHost = new AndroidRoomWindowHost(logger2, config, layoutConfig,
                transcoderManager, reporter);
        // The external source gets the window host's view before core.init, so preview preparation
        // precedes core setup.
        if (externalVideoSource != null) {
            externalVideoSource.preparePreview(windowHost.getView(), null);
        }
        // Assigns the base class's engine field, binding echo cancellation to this configure
        // call's transcoder controller.
        engine = new AndroidAecSwitch(logger2, transcoderManager);
        core.init(config, transcoderManager, windowHost, engine,
                new AndroidAudioDeviceManager(appContext, sessionStore, config));
        if (pushVideo) {
            // Only preview-at-start peers start the transcoder immediately after init.
            core.startTranscoder();
        }
    }

    private void installExceptionHandler() {
        // Comparing the main looper with the current thread's looper detects a call off the UI
        // thread; the method then only logs, and no handler is installed.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            PSLog.e("PIiRoomPeer", "initUncaughtExceptionHandler called on non-ui thread");
            return;
        }
        uiThread = Thread.currentThread();
        previousExceptionHandler = uiThread.getUncaughtExceptionHandler();
        uiThread.setUncaughtExceptionHandler(this);
    }

    private void restoreExceptionHandler() {
        // uiThread stays null when the peer was created off the main thread
        if (uiThread != null && uiThread.getUncaughtExceptionHandler() == this)
            uiThread.setUncaughtExceptionHandler(previousExceptionHandler);
    }

    public void configure(PIiRoomShared.Config config, PIiRoom.LayoutConfig layoutConfig, int tcsMode,
                          TranscoderConfigV2.SourceFormat sourceFormat,
                          TranscoderConfigV2.SinkFormat sinkFormat,
                          TranscoderCallbacks.PreviewCallback callback, ExternalVideoSource externalVideoSource) {
        // Always passes a new IdlePreprocessor, so the null branch in applyConfig is not taken
        // from this entry point.
        this.applyConfig(config, layoutConfig, tcsMode, sourceFormat, sinkFormat,
                callback, externalVideoSource, new IdlePreprocessor());
    }

    @Deprecated
    public IjkVideoView getPlayer(long uid, String streamAlias) {
        // The numeric uid becomes its decimal string, for example 42 becomes "42".
        return getPlayer2(String.valueOf(uid), streamAlias);
    }

    public IjkVideoView getPlayer2(String userAlias, String streamAlias) {
        PeerPlayer pp = controller.getPlayer(userAlias, streamAlias);
        // Returns null when no player matches; otherwise casts the player to IjkPlayerHolder to
        // reach its video view.
        return pp == null ? null : ((IjkPlayerHolder) pp.getPlayer()).getVideoView();
    }

    public Transcoder getTranscoder() {
        // Null-safe before configure, unlike the other transcoder-based methods.
        return transcoderManager == null ? null : transcoderManager.getTranscoder();
    }

    @Deprecated
    public Bitmap screenshot(long uid, String streamAlias) {
        return screenshot2(String.valueOf(uid), streamAlias);
    }

    public Bitmap screenshot2(String userAlias, String streamAlias) {
        if (rejectIfMultiRunning("screenshot")) return null;
        logger2.debug("PIiRoomPeer", "screenshot " + userAlias + " " + streamAlias);
        // A stream alias equal to this peer's uid means the local stream, captured from the
        // transcoder; any other alias is looked up as a remote player.
        if (TextUtils.equals(streamAlias, getUid())) {
            Transcoder transcoder = transcoderManager.getTranscoder();
            return transcoder == null ? null : transcoder.saveFrame();
        } else {
            PeerPlayer player = controller.getPlayer(userAlias, streamAlias);
            if (player == null) return null;
            IjkVideoView ijkVideoView = ((IjkPlayerHolder) player.getPlayer()).getVideoView();
            // Either a missing player or a missing video view yields null instead of a bitmap.
            return ijkVideoView == null ? null : ijkVideoView.getScreenShot();
        }
    }

    @Deprecated
    public boolean startRecordPlay(long uid, String streamAlias, String filePath) {
        return startRecordPlay2(String.valueOf(uid), streamAlias, filePath);
    }

    public boolean startRecordPlay2(String userAlias, String streamAlias, String filePath) {
        logger2.debug("PIiRoomPeer", "startRecordPlay " + userAlias + " " + streamAlias + " " + filePath);
        PeerPlayer player = controller.getPlayer(userAlias, streamAlias);
        // False when no player matches; otherwise the result is whatever the player's isStreaming
        // reports for the file path.
        return player != null && player.isStreaming(filePath);
    }

    public int startRecordPush(TranscoderConfigV2.SinkFormat sinkFormat) {
        if (rejectIfMultiRunning("startRecordPush")) return -1;
        logger2.debug("PIiRoomPeer", "startRecordPush " + sinkFormat);
        Transcoder transcoder = transcoderManager.getTranscoder();
        // Only sink format type 1 is accepted, and other types return -1. On success, the sink id
        // from addSink is the value stopRecordPush expects.
        if (transcoder == null || sinkFormat.type() != 1)
            return -1;
        return transcoder.addSink(sinkFormat);
    }

    @Deprecated
    public boolean stopRecordPlay(long uid, String streamAlias) {
        return stopRecordPlay2(String.valueOf(uid), streamAlias);
    }

    public boolean stopRecordPlay2(String userAlias, String streamAlias) {
        logger2.debug("PIiRoomPeer", "stopRecordPlay " + userAlias + " " + streamAlias);
        PeerPlayer player = controller.getPlayer(userAlias, streamAlias);
        if (player == null) return false;
        // Releases the whole player, not just a recording, and reports true whenever a player was
        // found.
        player.release();
        return true;
    }

    public boolean stopRecordPush(int sinkId) {
        if (rejectIfMultiRunning("stopRecordPush")) return false;
        logger2.debug("PIiRoomPeer", "stopRecordPush " + sinkId);
        Transcoder transcoder = transcoderManager.getTranscoder();
        if (transcoder == null) return false;
        // Returns true after removal whenever a transcoder exists, whatever the sink id.
        transcoder.removeSink(sinkId);
        return true;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        PSLog.e("PIiRoomPeer", "uncaughtException " + StackTraces.toStackString(e));
        // Shuts the room down before forwarding, so teardown happens even if the previous handler
        // ends the process.
        forceShutdown();
        if (previousExceptionHandler != null)
            previousExceptionHandler.uncaughtException(t, e);
    }

    @Override
    protected void releaseResources() {
        // Hands the UI thread's exception handling back when the room releases its resources.
        restoreExceptionHandler();

    }
}
