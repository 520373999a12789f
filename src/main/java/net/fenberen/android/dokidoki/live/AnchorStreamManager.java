/*
 * Runs the broadcaster side of a live show: it builds the camera preview and room peer, starts
 * audio capture and pushing, watches push health, and asks the server to start and stop the show.
 * startLive must run first, because it loads the prestart data and push config and creates the
 * peer and session that startPush, the PK methods and recording use. Peer and transcoder callbacks
 * land on this object and change shared state such as streamValid, previewReady,
 * audioCaptureStarted and transcoder. A monitor task reposted on a Handler counts push failures in
 * pushFailCount and raises stop, diagnosis or bad-status events when configured limits are passed.
 */
package net.fenberen.android.dokidoki.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.libp31.preprocessor.brivivo.WTCameraSource;
import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomPeer;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.AnchorLiveStop;
import net.fenberen.android.dokidoki.bean.LivePrestart;
import net.fenberen.android.dokidoki.bean.LivePushConfig;
import net.fenberen.android.dokidoki.bean.LiveRecordingParams;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.debug.DebugConfig;
import net.fenberen.android.dokidoki.live.event.FlagLiveEvent;
import net.fenberen.android.dokidoki.live.event.LeftAllRoomsEvent;
import net.fenberen.android.dokidoki.live.event.LiveStopEvent;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEventG;
import net.fenberen.android.dokidoki.live.event.SourceEvent;
import net.fenberen.android.dokidoki.music.audio.AudioHelper;
import net.fenberen.android.dokidoki.page.live.activity.ActivityEntranceManager;
import net.fenberen.android.dokidoki.util.CommonUtils;
import net.fenberen.android.dokidoki.util.performance.LivePerformanceReportUtil;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.HttpURLCreator;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.helper.NetDiagnoseHelper;

import timber.log.Timber;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AnchorStreamManager extends BasePlayer
        implements TranscoderCallbacks.PreviewCallback, TranscoderCallbacks.StatusCallback,
        TranscoderCallbacks.ErrorCallback, UserWindowUpdateListener, PIiRoomShared.PeerCallback {
    /**
     * Room peer built in startWithBeauty or startWithoutBeauty on each preview start; configure,
     * record and PK window calls all go through it, so they need startLive to have run.
     */
    public PIiRoomPeer peer;
    /**
     * Session wrapper over the peer for the prestart show id; it is rebuilt whenever the peer is
     * rebuilt or the prestart is reloaded, and it handles room merge and split for PK.
     */
    private PIRoomSession pushController;

    private LivePrestart prestart;
    private LivePushConfig pushConfig;

    private Transcoder transcoder;
    private SnowStickerManager beautyHelper;
    private AudioHelper audioHelper;

    /**
     * Append stream for the freeze log, opened lazily on the first write and kept open for later
     * lines.
     */
    private FileOutputStream freezeLogStream;

    // 是否正在推流
    private boolean pushing;
    // 首次推流是否成功
    private boolean streamValid;
    /**
     * Set only in the start-live API success callback; until then every stream-valid event calls
     * onStreamSuccess again.
     */
    private boolean liveStarted;
    // 摄像头是否已打开
    private boolean previewReady;
    // 摄像头正反面
    private int cameraFacing;
    //推出编码数据超时计数器 收到推出编码数据()后置为0   在MONITOR 定时任务中加1
    private int pushFailCount = 0;
    // 音频是否已启动
    private boolean audioCaptureStarted = false;
    // 是否切换直播类型 不需要切换返回false 需要切换返回true
    private boolean forceShutdownPending = false;

    // 音频采样率
    private int audioSampleRate = 48000;
    // 音频通道数（1-单通道，2-双通道)
    private int audioChannelNum = 1;

    /**
     * Reports the pushing flag, which becomes true only after audio setup in startPush or
     * restartCapture and becomes false again in onStop.
     */
    public boolean isStreaming() {
        return pushing;
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object; the monitor task runs there.
     */
    private Handler handler = new Handler();

    /**
     * 推流监测，每秒执行一次
     */
    private Runnable monitorTask = new Runnable() {

        // Each run that reaches the end reposts itself one second later, so any early return ends
        // the loop until startPush or onPageResume posts it again. Before the stream is valid,
        // pushFailCount counts seconds without success. After it is valid, it counts seconds of
        // low bitrate. Example: with push_success_timeout_in_seconds of 10, runs 1 to 11 raise the
        // count to 11, and run 12 sees 11 > 10 and posts the stop event.
        @Override
        public void run() {
            if (!manager.isActive2()) {
                // 直播未开始
                if (Framework.isDebug()) {
                    Timber.d("not active");
                }
                return;
            }
            // The prestart show is fetched from the singleton here; the instance field prestart is
            // not used for this check.
            final Show model = LiveManager.getInstance().getPrestart();
            // 主播开播未成功
            if (model == null || pushConfig == null) {
                if (Framework.isDebug()) {
                    Timber.d("parameter error");
                }
                return;
            }

            // 推流时，超时时间内没有出数据，认为推流成功超时，发送推流错误事件
            if (!streamValid && pushFailCount > pushConfig.push_success_timeout_in_seconds) {
                if (Framework.isDebug()) {
                    Timber.d("push live timeout!");
                }
                // The loop is stopped before the stop event is posted, so this timeout fires once
                // per monitoring session.
                resetMonitor();
                // 推流成功超时,弹弹窗提示
                EventManager.postLiveEvent(new LiveStopEvent(true, LiveManager.getInstance().getCurrentShow(), ResUtils.getString(R.string.dokidoki_live_stream_start_failed)));
                Logger.onEvent("broadcaster_page",
                        "stream_timeout",
                        model.showId);

                HashMap<String, String> startFailMap = new HashMap<>();
                // Latency in seconds since startLive recorded the start time; 2500 ms gives "2.5".
                startFailMap.put("stream_latency", (System.currentTimeMillis() - streamStartTime) / 1000f + "");
                Logger.onEvent("push_stream",
                        "stream_start_failed",
                        startFailMap);
                return;
            }

            // 推流超时检测，统计编码码率过低次数，超过上限发送推流错误事件，启动网络诊断
            if (streamValid && pushFailCount > ClientConfigManager.getInstance().getConfig().maximum_allowed_low_quality_push_duration) {
                HashMap<String, String> value = new HashMap<>();
                if (transcoder != null && transcoder.getStatus() != null) {
                    Transcoder.Status status = transcoder.getStatus();
                    value.put("netbr", status.netBr + "");
                    value.put("status", status.pushStatus + "");
                    value.put("delay", status.delayMs + "");
                }
                value.put("push_count", pushFailCount + "");
                value.put("max_push_count", ClientConfigManager.getInstance().getConfig().maximum_allowed_low_quality_push_duration + "");
                value.put("min_netbr", ClientConfigManager.getInstance().getConfig().minimum_suggested_push_kbps + "");
                Logger.onEvent("broadcaster_page", "streaming", "bad push status", value);

                // 推流出现异常,启动网络诊断
                runNetDiagnose();
                // 推流状态错误
                EventManager.postLiveEvent(new SourceEvent("push_bad_status"));
                // Starts the low-quality window over, so another diagnosis needs a full new run of
                // bad seconds.
                pushFailCount = 0;
            }
            if (transcoder == null) {
                if (Framework.isDebug()) {
                    Timber.d("Transcoder null");
                }
                Logger.onEvent("broadcaster_page", "streaming", "transcoder is null");
                return;
            }

            //没有得到预览Size事件，认为camera打开失败
            if (showType == 0 && !previewReady) {
                pushFailCount++;
                if (Framework.isDebug()) {
                    Timber.d("camera not opened!");
                }
                Logger.onEvent("broadcaster_page", "streaming", "camera not opened");
            } else {
                final Transcoder.Status mStatus = transcoder.getStatus();
                // A missing status counts against the start timeout only; once the stream is
                // valid, a null status is ignored.
                if (mStatus == null) {
                    if (!streamValid) {
                        if (Framework.isDebug()) {
                            Timber.d(" status is null");
                        }
                        pushFailCount++;
                        HashMap<String, String> value = new HashMap<>();
                        value.put("status", "null");
                        value.put("pushConter", pushFailCount + "");
                        Logger.onEvent("broadcaster_page", "streaming", "status is null", value);
                    }
                } else {
                    // 检测推流状态
                    int pushStatus = mStatus.pushStatus;
                    if (Framework.isDebug()) {
                        Timber.d("pushStatus %s", pushStatus);
                        Timber.d("mIsStreamValid = %s", streamValid);
                        Timber.d("pushNetBr %s", mStatus.netBr);
                    }
                    // A pushStatus of 0 clears the counter in both phases; any other value is
                    // handled by phase.
                    if (pushStatus != 0) {
                        // 推流状态错误
                        if (!streamValid) {
                            pushFailCount++;
                            if (Framework.isDebug()) {
                                Timber.d("push invalid count = %s", pushFailCount);
                            }
                        } else {
                            //推流成功，但码率过低也属于异常，也算在超时检测计数
                            if (mStatus.netBr < ClientConfigManager.getInstance().getConfig().minimum_suggested_push_kbps) {
                                pushFailCount++;
                                if (DebugConfig.freezeLog) {
                                    logFreeze(mStatus.netBr, mStatus.dataBr, mStatus.delayMs);
                                }
                            } else {
                                pushFailCount = 0;
                            }
                        }
                    } else {
                        pushFailCount = 0;
                    }
                }
            }
            handler.postDelayed(monitorTask, 1000);
        }
    };

    /**
     * 网络诊断实例
     */
    private NetDiagnoseHelper netDiagnoser;

    /**
     * 执行网络诊断
     */
    private void runNetDiagnose() {
        // The host list is built once and reused; the API default host is added only when it is
        // non-empty.
        if (pingHosts == null) {
            pingHosts = new ArrayList<>();
            pingHosts.add("rs38.powzamedia.com");
            pingHosts.add("ptest38.powzamedia.com");
            if (!TextUtils.isEmpty(HttpURLCreator.getDefaultHost())) {
                pingHosts.add(HttpURLCreator.getDefaultHost());
            }
            pingHosts.add("google.co.jp");
            pingHosts.add("www.apple.com");
        }

        // The helper is created once, with label, host list and ping limit taken from client
        // config at that moment; later calls just ping again.
        if (netDiagnoser == null) {
            netDiagnoser = new NetDiagnoseHelper();
            // ping用的标签
            netDiagnoser.setLabel("live_push");
            netDiagnoser.setPingList(pingHosts);
            netDiagnoser.setUpLimit(ClientConfigManager.getInstance().getConfig().max_ping_count);
        }

        if (netDiagnoser != null) {
            netDiagnoser.ping();
        }
    }

    private List<String> pingHosts;

    /**
     * Has no effect beyond a debug log and always returns true.
     */
    public static boolean globalInit() {
        if (Framework.isDebug()) {
            Timber.d("AnchorStreamManager globalInit");
        }
        return true;
    }

    /**
     * 1 is Camera.CameraInfo.CAMERA_FACING_FRONT; configureLive resets cameraFacing to 1 each time
     * the peer is configured.
     */
    private boolean isFrontCamera() {
        return cameraFacing == 1;
    }

    private AudioHelper.AudioMixProgressListener mixProgressListener;

    /**
     * 切换摄像头
     * 切到前置摄像头时关闭闪光灯
     */
    public void switchCamera() {
        if (!manager.isBroadcaster() || null == transcoder) return;
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;

        if (isFrontCamera()) {
            torchOn = false;
            manager.setRoomFlag(torchOn);
        }
        // Auto play follows the facing: true for the front camera, false for the back camera.
        LiveManager.getInstance().setAutoPlay(isFrontCamera() ? true : false);
        transcoder.switchCamera(cameraFacing);
    }

    // 是否开启闪光灯
    private boolean torchOn;

    /**
     * 切换闪光灯，前置摄像头时不处理
     */
    public void toggleTorch() {
        if (!manager.isBroadcaster() || null == transcoder) return;
        if (isFrontCamera()) return;
        torchOn = !torchOn;
        transcoder.toggleTorch(torchOn);
        manager.setRoomFlag(torchOn);
    }

    // 推流Sink参数
    private TranscoderConfigV2.SinkFormat sinkFormat;
    // 上次回调时间，初始值为0
    private long lastAudioSendTime = 0;

    /**
     * Reached from onLeftAlliRoom after startPush force-shut the peer for a type 1 show. It
     * rebuilds the peer with the now-current showType, so video push is off and no beauty source
     * is used. It then restarts audio and marks pushing. The saved preview layout and mix listener
     * come from startLive.
     */
    private void restartCapture() {
        startPreview(pushConfig, previewLayout);
        // Audio
        setupAudioHelper(mixProgressListener);
        try {
            audioHelper.resume();
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.show(ResUtils.getString(R.string.dokidoki_live_audio_permission_error));
            EventManager.postLiveEvent(new LiveStopEvent(true, LiveManager.getInstance().getCurrentShow(), ""));
            // 音频采集异常, 打点记录
            Logger.onEvent("audio", "resume", "audio_capture_fail");
        }
        // Cleared so that a later leave-all-rooms callback posts LeftAllRoomsEvent instead of
        // rebuilding capture again.
        forceShutdownPending = false;
        pushController.resetBehavior();
        pushing = true;
    }

    /**
     * Only a two-window layout is rewritten. Both windows are half the screen wide, with a 16:11
     * height. Example: a 1080 px screen gives w = 540 and h = (int)(540 * 16 / 11) = 785. The
     * current user's window gets 0 and the opponent's gets w in the second constructor argument,
     * and both get pkPosition in the first.
     */
    private void resetPkWindows() {
        List<UserWindow> uws = peer.getUsedUserWindows();
        if (uws == null || uws.size() == 0) return;
        List<UserWindow> windows = new ArrayList<>();
        if (uws.size() == 2) {
            int w = (int) (DisplayUtils.getScreenWidth() / 2f);
            // 按 16:11 来计算高度
            int h = (int) (w * 16f / 11f);
            for (UserWindow uw : uws) {
                // Windows are matched to the logged-in user by uid; getCurrentUser must be
                // non-null here.
                if (TextUtils.equals(AccountManager.getInstance().getCurrentUser().uid, uw.getUid())) {
                    windows.add(new UserWindow(pkPosition, 0, w, h, uw.getZIndex(), uw.getUid()));
                } else {
                    windows.add(new UserWindow(pkPosition, w, w, h, uw.getZIndex(), uw.getUid()));
                }
            }
            peer.resetUserWindows(windows);
            AppLog.onEvent("pk", "resetPKWindows");
        }
    }

    /**
     * Runs only when exactly one window remains. It rewrites that window with -1 for both size
     * arguments and adds a second window built with the short constructor and zeros.
     */
    private void removePkWindows() {
        List<UserWindow> uws = peer.getUsedUserWindows();
        if (uws == null || uws.size() == 0) return;
        List<UserWindow> windows = new ArrayList<>();
        if (uws.size() == 1) {
            UserWindow me = uws.get(0);
            int mRemove = -1;
            windows.add(new UserWindow(0, 0, mRemove, mRemove, me.getZIndex(), me.getUid()));
            windows.add(new UserWindow(0, 0, 0, 0, 1));
            peer.resetUserWindows(windows);
            AppLog.onEvent("pk", "removePKWindows");
        }
    }

    /**
     * Set by startPk and cleared to 0 by stopPk; onPkStateChanged uses 0 to mean the windows have
     * not yet been placed.
     */
    private int pkPosition;

    /**
     * 开始PK
     */
    public void startPk(SocketMessageData data, int pkPosition) {
        AppLog.onEvent("pk", "EngineStartPK");
        this.pkPosition = pkPosition;
        int pk_bitrate = 600;
        if (pushConfig != null && pushConfig.pk_bitrate != 0) {
            pk_bitrate = pushConfig.pk_bitrate;
        }
        if (data.color == 1) {
            pushController.mergeRooms(Long.parseLong(prestart.showId), data.oppoShowid, pk_bitrate);
            PSLog.s("Start_PK", "primaryRoom:"+Long.parseLong(prestart.showId)+" secondaryRoom:"+data.oppoShowid);
        } else {
            pushController.mergeRooms(data.oppoShowid, Long.parseLong(prestart.showId), pk_bitrate);
            PSLog.s("Start_PK", "primaryRoom:"+data.oppoShowid+" secondaryRoom:"+Long.parseLong(prestart.showId));
        }
        // Audio
        audioHelper.release();
        audioCaptureStarted = false;
        audioHelper.init(0);
        try {
            audioHelper.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors startPk: the rooms are split at the normal bitrate, 1000 unless config gives a
     * non-zero value, and audio is rebuilt with init(1), the mode setupAudioHelper uses for solo
     * pushing.
     */
    public void stopPk() {
        AppLog.onEvent("pk", "EngineStopPK");
        pkPosition = 0;
        int bitrate = 1000;
        if (pushConfig != null && pushConfig.bitrate != 0) {
            bitrate = pushConfig.bitrate;
        }
        pushController.splitRooms(bitrate);
        // Audio
        audioHelper.release();
        audioCaptureStarted = false;
        audioHelper.init(1);
        try {
            audioHelper.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the PK windows only when a non-zero state arrives and pkPosition is 0.
     */
    public void onPkStateChanged(int newState) {
        if (newState != 0 && pkPosition == 0) {
            resetPkWindows();
        }
    }

    @Override
    public void onLeftAlliRoom() {
        // 结束pk 开始切换麦克风和摄像头
        if (forceShutdownPending) {
            restartCapture();
        } else {
            EventManager.postDefaultEvent(new LeftAllRoomsEvent());
        }
    }

    @Override
    public void onAecStatusChanged(boolean b) {

    }

    @Override
    public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {

    }

    @Override
    public void onNetworkStatusChanged(int state) {

    }

    @Override
    public void onCaptureStatusChanged(int state) {

    }

    /**
     * The first preview size callback is the only signal the monitor takes as proof that the
     * camera opened.
     */
    @Override
    public void onPreviewSizeChanged(int width, int height) {
        previewReady = true;
        if (Framework.isDebug()) {
            Timber.d("onPreviewSizeChanged");
        }
    }

    @Override
    public void onIAEvent(long l, String s, String s1) {

    }

    @Override
    public void onIAEvent2(String s, String s1, String s2) {

    }

    @Override
    public void onFatalError(int i) {

    }

    @Override
    public void onError(int errorId, String message) {
        if (Framework.isDebug()) {
            Timber.d("onError %d %s", errorId, message);
        }
        String msg = "";
        switch (errorId) {
            case 1001:
                if (Framework.isDebug()) {
                    Timber.d("Camera fail. Restart app or phone");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1002:
                if (Framework.isDebug()) {
                    Timber.d("Audio record fail. Restart phone or app");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1003:
                if (Framework.isDebug()) {
                    Timber.d("sdk init fail. Restart app or phone");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1004:
                if (Framework.isDebug()) {
                    Timber.d("init codec error. Restart app or phone");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1000:
                if (Framework.isDebug()) {
                    Timber.d("no permission");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_no_record_permission);
                break;
            default:
                break;

        }
        ToastHelper.show(msg);
    }

    @Override
    public void onFatalError2(int errorId) {
        String msg = "";
        switch (errorId) {
            case 1001:
                if (Framework.isDebug()) {
                    Timber.d("Camera fail. Restart app or phone");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1002:
                if (Framework.isDebug()) {
                    Timber.d("Audio record fail. Restart phone or app");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1003:
                if (Framework.isDebug()) {
                    Timber.d("sdk init fail. Restart app or phone");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1004:
                if (Framework.isDebug()) {
                    Timber.d("init codec error. Restart app or phone");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_push_stream_fatal_error);
                break;
            case 1000:
                if (Framework.isDebug()) {
                    Timber.d("no permission");
                }
                msg = ResUtils.getString(R.string.dokidoki_live_no_record_permission);
                break;
            default:
                break;

        }
        ToastHelper.show(msg);
        EventManager.postLiveEvent(new LiveStopEvent(true, LiveManager.getInstance().getCurrentShow(), ""));

        //打点，推流结束
        Logger.onEvent("broadcaster_page", "streaming fatal error: " + errorId);

        HashMap<String, String> fatalMap = new HashMap<>();
        fatalMap.put("error", errorId + "");
        Logger.onEvent("push_stream", "stream_streaming_error", fatalMap);
        if(!streamValid){
            HashMap<String, String> startFailMap = new HashMap<>();
            startFailMap.put("stream_latency", (System.currentTimeMillis() - streamStartTime) / 1000f + "");
            startFailMap.put("error", errorId + "");
            Logger.onEvent("push_stream", "stream_start_failed", startFailMap);
        }

    }

    @Override
    public void onTranscoderCreated() {
        transcoder = peer.getTranscoder();
        if (transcoder != null) {
            transcoder.addPreviewCallback(this);
            transcoder.addStatusCallback(this);
            if (!audioCaptureStarted && audioHelper != null) {
                if (audioHelper.isSupportAEC()) {
                    // With AEC supported but no AudioRecord yet, the flag stays unset so that
                    // onCaptureStart tells the transcoder about the capture start later.
                    if (audioHelper.getAudioRecord() != null) {
                        transcoder.onAudioCaptureStarted(audioHelper.getAudioRecord().getAudioSessionId(), audioSampleRate, audioChannelNum);
                        audioCaptureStarted = true;
                    }
                } else {
                    transcoder.onAudioCaptureStarted(0, audioSampleRate, audioChannelNum);
                    audioCaptureStarted = true;
                }
            }
        }
        // The manager gets only a weak reference, so it does not hold the transcoder alive.
        manager.setTranscoder(new WeakReference<Transcoder>(transcoder));
    }

    @Override
    public void onWindowClick(View view, String s) {

    }

    @Override
    public void onWindowLongPress(View view, String s) {

    }

    @Override
    public void onWindowMoved(UserWindow userWindow, UserWindow userWindow1) {

    }

    @Override
    public void onWindowAdded(UserWindow userWindow) {
        resetPkWindows();
    }

    @Override
    public void onWindowRemoved(UserWindow userWindow) {
        removePkWindows();
    }

    @Override
    public void onReceivePeerVideoSuccess(long l, String s) {

    }

    @Override
    public void onReceivePeerVideoSuccess2(String s, String s1) {

    }

    @Override
    public void onReceivePeerAudioSuccess(long l, String s) {
        EventManager.postDefaultEvent(new SimpleBaseEventG());
    }

    @Override
    public void onReceivePeerAudioSuccess2(String s, String s1) {

    }

    @Override
    public void onJoinediRoom(long l) {

    }

    @Override
    public void onJoinediRoom2(String s) {

    }

    @Override
    public void onLeftiRoom(long l) {

    }

    @Override
    public void onLeftiRoom2(String s) {

    }

    @Override
    public void oniRoomDestroyed(long l) {

    }

    @Override
    public void oniRoomDestroyed2(String s) {

    }

    @Override
    public void onMessageOutput(long l, String s, String s1) {

    }

    @Override
    public void onMessageOutput2(String s, String s1, String s2) {

    }

    @Override
    public void onReceiveEventFromPusher(String s, String s1, String s2) {

    }

    @Override
    public void onReceiveAppPrivateData(String s) {

    }

    @Override
    public void onStreamingEvent(int eventId) {
        if (Framework.isDebug()) {
            Timber.d("onStreamingEvent " + eventId);
        }

        if (eventId == 2000) {
            //收到stream_valid事件，认为推流成功
            if(!this.liveStarted) {
                //预开播成功
                onStreamSuccess();
            }
            this.streamValid = true;
        }
    }

    /**
     * 配置直播参数
     */
    private void configureLive(ViewGroup holder, boolean beauty, LivePushConfig pushConfig) {
        PIiRoomShared.Config.Builder configBuilder = PIiRoomShared.Config.builder();
        // showType 为 1 时不推视频
        configBuilder.pushVideo(showType != 1);
        configBuilder.backgroundBehavior(pushConfig.background_behavior);
        configBuilder.pushDelayThreshold(pushConfig.push_delay_threshold);
        configBuilder.pushFailTimeout(pushConfig.push_fail_time);
        configBuilder.onlyPushIFrameInterval(pushConfig.only_push_iframe_interval);
        configBuilder.pushAndPlayIFrameInterval(pushConfig.push_and_play_irame_interval);
        configBuilder.stopPlayOnPause(pushConfig.stop_play_on_pause);
        configBuilder.disableAudioManager(pushConfig.disable_audio_manager);
        configBuilder.aecMode(pushConfig.aec_mode);
        PIiRoomShared.Config config = configBuilder.build();
        // The holder's context is cast to Activity, so the preview container must sit in an
        // Activity.
        PIiRoom.LayoutConfig layoutConfig = PIiRoom.LayoutConfig.builder()
                .draggable(false)
                .dragDistanceThreshold(15)
                .pressTimeThreshold(ViewConfiguration.getLongPressTimeout())
                .activity((Activity) holder.getContext())
                .rootLayout(holder)
                .userWindowUpdateListener(this)
                .build();
        TranscoderConfigV2.SourceFormat sourceFormat = buildSourceFormat(pushConfig);
        TranscoderConfigV2.SinkFormat sinkFormat = buildSinkFormat(pushConfig);
        // 开启美颜时使用 WTCameraSource
        peer.configure(config, layoutConfig, showType == 0 ? 2 : 4,
                sourceFormat, sinkFormat, this, beauty ? new WTCameraSource(2, 0, sourceFormat) : null);
        // Matches defaultCamera(1) in the source format, so switchCamera starts from the front
        // camera.
        cameraFacing = 1;
    }

    private TranscoderConfigV2.SourceFormat buildSourceFormat(LivePushConfig pushConfig) {
        // Orientation is taken from the last created activity. The sample rate comes from the
        // field, set from audio_samplerate_v1 in startLive, while the channel count is read
        // straight from push config.
        return TranscoderConfigV2.SourceFormat.builder()
                .orientation(Framework.getApp().getLastCreatedBaseActivity().getRequestedOrientation())
                .defaultCamera(1)
                .previewWidth(pushConfig.preview_width)
                .previewHeight(pushConfig.preview_height)
                .fps(pushConfig.fps)
                .iFrameInterval(pushConfig.iframe_interval)
                .fpsMinPercent(pushConfig.fps_min_percent)
                .audioSampleRate(audioSampleRate)
                .audioChannelNum(pushConfig.audio_channel_num)
                .audioElementSize(pushConfig.audio_element_size)
                .build();
    }

    private TranscoderConfigV2.SinkFormat buildSinkFormat(LivePushConfig pushConfig) {
        // Assigns the field as well as returning it, so the last configured live sink is what
        // recording copies.
        return sinkFormat = TranscoderConfigV2.SinkFormat.builder()
                .type(0)
                .outputWidth(pushConfig.output_width)
                .outputHeight(pushConfig.output_height)
                .bitRate(pushConfig.bitrate)
                .bitRateMaxPercent(pushConfig.bitrate_max_percent)
                .bitRateMinPercent(pushConfig.bitrate_min_percent)
                .maxDelayThreshold(2500)
                .audioEncoderType(11)
                .audioEncodeBitrate(pushConfig.audio_encoder_bitrate)
                .build();
    }

    /**
     * The beauty path also resumes the peer right away; the non-beauty path leaves that to
     * onPageResume.
     */
    private void startWithBeauty(LivePushConfig pushConfig, FrameLayout previewView) {
        beautyHelper = new SnowStickerManager();
        peer = new PIiRoomPeer(previewView.getContext(), AccountManager.getInstance().getCurrentUser().uid, true, AnchorStreamManager.this);
        configureLive(previewView, true, pushConfig);
        peer.onResume();
        pushController = new PIRoomSession(peer, Long.parseLong(prestart.showId));
    }

    /**
     * Forces the preview container to the full display size of the last created activity before
     * the peer attaches to it.
     */
    private void startWithoutBeauty(LivePushConfig pushConfig, FrameLayout previewView) {
        // 设置预览大小
        Point size = new Point();
        //获取屏幕尺寸并保存到Point中
        Framework.getApp().getLastCreatedBaseActivity().getWindowManager().getDefaultDisplay().getSize(size);
        //获取预览布局的布局参数
        ViewGroup.LayoutParams lp = previewView.getLayoutParams();
        //宽度=屏幕宽度
        lp.width = size.x;
        //高度=屏幕高度
        lp.height = size.y;
        //通知控件重新布局
        previewView.setLayoutParams(lp);
        peer = new PIiRoomPeer(previewView.getContext(), AccountManager.getInstance().getCurrentUser().uid, true, AnchorStreamManager.this);
        configureLive(previewView, false, pushConfig);
        pushController = new PIRoomSession(peer, Long.parseLong(prestart.showId));
    }

    /**
     * Stays 0 until startPush copies show_type from prestart, so the first preview from startLive
     * is always built as a camera show.
     */
    private int showType = 0;

    /**
     * Debug builds pick beauty through DebugConfig.forceBeauty and release builds through
     * CommonUtils. Both also need device support and a camera show (type 0).
     */
    private void startPreview(LivePushConfig pushConfig, FrameLayout previewView) {
        if (Framework.isDebug()) {
            if (DebugConfig.forceBeauty && DeviceUtil.supportBeautify(App.getInstance()) && showType == 0) {
                startWithBeauty(pushConfig, previewView);
            } else {
                startWithoutBeauty(pushConfig, previewView);
            }
        } else {
            if (CommonUtils.isBeautifyMiniSupported() && DeviceUtil.supportBeautify(App.getInstance()) && showType == 0) {
                startWithBeauty(pushConfig, previewView);
            } else {
                startWithoutBeauty(pushConfig, previewView);
            }
        }
    }

    private FrameLayout previewLayout;

    public Transcoder getTranscoder() {
        return transcoder;
    }

    public SnowStickerManager getBeautyHelper() {
        return beautyHelper;
    }

    /**
     * 重新获取预开播信息
     */
    public void reloadPrestart() {
        prestart = manager.getPrestart();
        if (prestart != null) {
            pushController = new PIRoomSession(peer, Long.parseLong(prestart.showId));
        }
    }

    /**
     * 开始推流
     */
    public void startLive(FrameLayout previewView, AudioHelper.AudioMixProgressListener mixProgressListener) {
        globalInit();

        prestart = manager.getPrestart();
        pushConfig = ClientConfigManager.getInstance().getConfig().push_params;
        previewLayout = previewView;
        this.mixProgressListener = mixProgressListener;
        LiveManager.getInstance().setAutoPlay(true);
        LiveManager.getInstance().setRoomFlag(false);
        if (prestart == null || pushConfig == null) return;
        // 打点，推流开始
        streamStartTime = System.currentTimeMillis();
        audioSampleRate = pushConfig.audio_samplerate_v1;
        audioChannelNum = pushConfig.audio_channel_num;
        startPreview(pushConfig, previewView);
    }

    /**
     * 启动音频采集并开始推流监测，show_type 为 1 时先关闭当前房间
     */
    public void startPush() {
        if (prestart == null) return;
        showType = prestart.show_type;
        if (showType == 1) {
            peer.forceShutdown();
            forceShutdownPending = true;
        } else {
            setupAudioHelper(mixProgressListener);
            try {
                audioHelper.resume();
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.show(ResUtils.getString(R.string.dokidoki_live_audio_permission_error));
                EventManager.postLiveEvent(new LiveStopEvent(true, LiveManager.getInstance().getCurrentShow(), ""));
                // 音频采集异常, 打点记录
                Logger.onEvent("audio", "resume", "audio_capture_fail");
            }
            pushController.resetBehavior();
            pushing = true;
        }
        handler.post(monitorTask);
    }

    /**
     * 推流成功，请求开播接口
     */
    public void onStreamSuccess() {
        //打点，推流成功
        Logger.onEvent("broadcaster_page", "stream_success");
        HashMap<String, String> startSuccessMap = new HashMap<>();
        startSuccessMap.put("stream_latency", (System.currentTimeMillis() - streamStartTime) / 1000f + "");
        Logger.onEvent("push_stream", "stream_start_success", startSuccessMap);

        final Show model = manager.getCurrentShow();
        if (!Show.isValid(model)) return;
        apiStartTime = System.currentTimeMillis();
        // Performance collection starts before the request, so it runs whether the API call
        // succeeds or fails.
        LivePerformanceReportUtil.INSTANCE.startCollect();
        DokiApi.startLive(model, prestart, manager.location, new ApiCallback<Show>() {
            @Override
            public void onSuccess(Show show) {
                if (Framework.isDebug()) {
                    Timber.d("http.start.onSuccess = %s", show.toString());
                }
                liveStarted = true;
                LoopRequestManager.getInstance().startRequestQ();
                EventManager.postLiveEvent(new FlagLiveEvent(true));

                //打点，开播成功
                Logger.onEvent("broadcaster_page", "live_start_success", show.showId);
                HashMap<String, String> startSuccessMap = new HashMap<>();
                startSuccessMap.put("api_latency", (System.currentTimeMillis() - apiStartTime) / 1000f + "");
                Logger.onEvent("push_stream", "api_start_success", startSuccessMap);

                //开播带小玩法
                ActivityEntranceManager.getInstance().fetchEntrances(null);
            }

            @Override
            public void onFail(Throwable throwable) {
                //开播失败,弹弹窗提示
                Show show = LiveManager.getInstance().getCurrentShow();
                EventManager.postLiveEvent(new LiveStopEvent(true, show, ResUtils.getString(R.string.dokidoki_live_stream_start_failed)));

                //打点，开播失败
                Logger.onEvent("broadcaster_page", "live_start_fail", show == null ? "" : show.showId);
                HashMap<String, String> startFailMap = new HashMap<>();
                startFailMap.put("api_latency", (System.currentTimeMillis() - apiStartTime) / 1000f + "");
                Logger.onEvent("push_stream", "api_start_failed", startFailMap);

            }
        });
    }

    /**
     * 请求关播接口
     */
    public void stopLive() {
        final Show show = manager.getCurrentShow();
        if (!Show.isValid(show)) return;
        DokiApi.stopLive(show, new ApiCallback<AnchorLiveStop>() {
            @Override
            public void onSuccess(AnchorLiveStop stop) {
                if (!AnchorLiveStop.isValid(stop)) return;
                if (Framework.isDebug()) {
                    Timber.d("http.stop.onSuccess = %s", stop.toString());
                }
                Show stoppedShow = stop.mShow;
                stoppedShow.user = AccountManager.getInstance().getCurrentUser();
                manager.onLiveStopped(stoppedShow);
                EventManager.postLiveEvent(new LiveStopEvent(true, stop.mShow, stop.msg));
            }

            @Override
            public void onFail(Throwable throwable) {
                if (throwable != null && Framework.isDebug()) {
                    Timber.d("http.stop.onFailure = %s", throwable.toString());
                }
                EventManager.postLiveEvent(new LiveStopEvent(true, show, ""));
            }
        });
    }

    /**
     * Restarts loop requests if they stopped, resumes beauty and, while pushing, reposts the
     * monitor and resumes audio. The peer is resumed last.
     */
    public void onPageResume() {
        Logger.onEvent("broadcaster_page", "onResume");
        if (!LoopRequestManager.getInstance().running) {
            LoopRequestManager.getInstance().start3();
        }
        if (beautyHelper != null) {
            beautyHelper.resume();
        }

        if (pushing) {
            handler.post(monitorTask);
        }
        //Audio
        if (pushing && audioHelper != null) {
            try {
                audioHelper.resume();
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.show(ResUtils.getString(R.string.dokidoki_live_audio_permission_error));
                EventManager.postLiveEvent(new LiveStopEvent(true, LiveManager.getInstance().getCurrentShow(), ""));
                // 音频采集异常, 打点记录
                Logger.onEvent("audio", "resume", "audio_capture_fail");
            }
        }
        //同步音频流状态
        if (peer != null) {
            peer.onResume();
        }
    }

    public void onPageStop() {
        Logger.onEvent("broadcaster_page", "onStop");
    }

    /**
     * Stops the monitor and clears its counter, so a pause does not count as failed seconds;
     * onPageResume restarts it only if still pushing.
     */
    public void onPagePause() {
        Logger.onEvent("broadcaster_page", "onPause");
        resetMonitor();
        //同步音频流状态
        if (peer != null) {
            peer.onPause();
        }
        if (audioHelper != null) {
            audioHelper.pause();
        }
        if (beautyHelper != null) {
            beautyHelper.pause();
        }
    }

    @Override
    public void onStop() {
        pushing = false;
        if (audioHelper != null) {
            audioHelper.release();
            audioHelper = null;
        }
        if (pushController != null) {
            pushController.shutdown();
        }
        if (beautyHelper != null) {
            beautyHelper.release();
        }

        clearListener();
        EventManager.unregisterLiveEvent(this);
    }

    private void resetMonitor() {
        if (Framework.isDebug()) {
            Timber.d("resetAnchorMonitorStatus()");
        }
        handler.removeCallbacks(monitorTask);
        pushFailCount = 0;
    }

    /**
     * 录制推流的id
     */
    int recordId = -1;

    /**
     * 开始本地录制
     */
    public void startRecord(String recordPath) {
        LiveRecordingParams recordingParams = ClientConfigManager.getInstance().getConfig().liveRecordingParams;
        if (recordingParams != null && Framework.isDebug()) {
            Timber.d("anchor recording params width:%s, height:%s, bitRate:%s",
                    recordingParams.width, recordingParams.height, recordingParams.bitRate);
        }
        TranscoderConfigV2.SinkFormat recordFormat = TranscoderConfigV2.SinkFormat.builder()
                .type(1)
                .outputWidth(sinkFormat.outputWidth())
                .outputHeight(sinkFormat.outputHeight())
                .bitRate(sinkFormat.bitRate())
                .bitRateMaxPercent(sinkFormat.bitRateMaxPercent())
                .bitRateMinPercent(sinkFormat.bitRateMinPercent())
                .maxDelayThreshold(sinkFormat.maxDelayThreshold())
                .audioEncoderType(sinkFormat.audioEncoderType())
                .audioEncodeBitrate(sinkFormat.audioEncodeBitrate())
                .localRecordPath(recordPath)
                .build();
        recordId = peer.startRecordPush(recordFormat);
        if (Framework.isDebug()) {
            Timber.d("anchor record do start " + recordId);
        }
    }

    /**
     * 停止本地录制，并把 flv 转为 mp4，转换成功返回 true
     */
    public boolean stopRecord(String flvPath, String mp4Path) {
        boolean success = false;
        if (Framework.isDebug()) {
            Timber.d("anchor record do stop " + recordId);
        }
        if (recordId > 0 && peer != null) {
            peer.stopRecordPush(recordId);
            if (!TextUtils.isEmpty(flvPath) && !TextUtils.isEmpty(mp4Path)) {
                int result = IjkMediaPlayer.flvtomp4cuttail(flvPath, mp4Path, 0.0);
                if (Framework.isDebug()) {
                    Timber.d("anchor record result " + result);
                }
                if (result == 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * 截取当前画面
     */
    public void takeScreenshot(ScreenshotCallback callback, int width, int height) {
        if (callback == null) return;
        if (CommonUtils.isBeautifyMiniSupported()) {
            if (beautyHelper != null) {
                beautyHelper.takeScreenshot(callback, width, height);
            }
        } else {
            if (transcoder == null) return;
            Bitmap bitmap = transcoder.saveFrame();
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onFailure();
            }
        }
    }

    public void startAudioMix(String filePath) throws IllegalArgumentException, IOException {
        if (this.audioHelper != null) this.audioHelper.startAudioMix(filePath);
    }

    public void stopAudioMix() {
        if (this.audioHelper != null) this.audioHelper.stopAudioMix();
    }

    /**
     * Stops any current mix before starting the new file; start failures propagate to the caller.
     */
    public void restartAudioMix(String path) throws IllegalArgumentException, IOException {
        stopAudioMix();
        startAudioMix(path);
    }

    public AudioHelper getAudioHelper() {
        return audioHelper;
    }

    public void setGuideMusicVolume(float volume) {
        if (this.audioHelper != null) this.audioHelper.setGuideMusicVolume(volume);
    }

    public void setSongMusicVolume(float volume) {
        if (this.audioHelper != null) this.audioHelper.setSongMusicVolume(volume);
    }

    public void setVocalVolume(float volume) {
        if (this.audioHelper != null) this.audioHelper.setVocalVolume(volume);
    }

    /**
     * Returns 0 when there is no audio helper, for example after onStop.
     */
    public long getMusicDuration() {
        return this.audioHelper == null ? 0 : this.audioHelper.getMusicDuration();
    }

    /**
     * Each call replaces the helper with a new one using the current rate and channels. It
     * initialises it with mode 1 and wires captured audio into the transcoder. Callers resume it
     * afterwards.
     */
    private void setupAudioHelper(AudioHelper.AudioMixProgressListener audioMixProgressListener) {
        audioHelper = new AudioHelper(audioSampleRate, audioChannelNum);
        audioHelper.init(1);
        audioHelper.setAudioHelperListener(new AudioHelper.AudioHelperListener() {
            @Override
            public void onCaptureStart() {
                // Tells the transcoder once per helper session. With AEC, the capture session id
                // is passed so the transcoder can pair with it; otherwise 0 is passed. The flag is
                // set even when the transcoder is null, and onTranscoderCreated then skips its own
                // report.
                Logger.onEvent("audio", "onCaptureStart", "hasCaptureStart:" + audioCaptureStarted);
                if (!audioCaptureStarted) {
                    if (transcoder != null) {
                        if (audioHelper.isSupportAEC()) {
                            transcoder.onAudioCaptureStarted(audioHelper.getAudioRecord().getAudioSessionId(), audioSampleRate, audioChannelNum);
                        } else {
                            transcoder.onAudioCaptureStarted(0, audioSampleRate, audioChannelNum);
                        }
                    }
                    audioCaptureStarted = true;
                }
            }

            @Override
            public void onDataAvailable(byte[] buf) {
                if (transcoder != null) {
                    transcoder.encodeAudioFrame(buf, buf.length);
                }
                //每0.1秒返回一次数据
                if (listener != null && System.currentTimeMillis() - lastAudioSendTime > 100) {
                    //获取分贝数
                    listener.onProgress(CommonUtils.calculateDecibel(buf));
                    lastAudioSendTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onError(String info) {
                Logger.onEvent("audio", "onError", info);
            }
        });
        audioHelper.setAudioMixProgressListener(audioMixProgressListener);
    }

    // 记录推流卡顿日志
    private void logFreeze(int netBr, int dataBr, int delay) {
        String line = String.format("%s\t%s\t%s\t%s\t%s\n", prestart.showId, System.currentTimeMillis(), netBr + "", dataBr + "", delay + "");
        Timber.tag("anchor_freeze").d(line);
        if (DebugConfig.freezeLogToFile) {
            try {
                if (freezeLogStream == null) {
                    File dokiWorkingDir = new File(Environment.getExternalStorageDirectory(), "DokiDokiLive");
                    if (!dokiWorkingDir.exists()) {
                        dokiWorkingDir.mkdirs();
                    }
                    File logFile = new File(dokiWorkingDir, "doki_anchor_freeze_log.txt");
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                    freezeLogStream = new FileOutputStream(logFile.getAbsolutePath(), true);
                }
                freezeLogStream.write(line.getBytes());
            } catch (Exception e) {
            }
        }
    }

    // 开播接口请求开始的时间戳
    private long apiStartTime;
    // 开始推流的时间戳
    private long streamStartTime;
}
