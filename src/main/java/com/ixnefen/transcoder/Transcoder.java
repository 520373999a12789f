/*
 * Provides the public front end of a capture, encode and push pipeline. createInstance builds a
 * preview container, a single-thread scheduled executor, a frame clock and a TranscoderCore
 * session, links them both ways, and records the result as the process-wide instance that the
 * static native entry points (onError, createAudioEncoder, destroyAudioEncoder) look up. Most
 * setters post their work to that executor, so sources, encoders and sinks are changed in call
 * order on one thread, while simple getters read volatile session fields directly. Static tables
 * keyed by sink id hold push statuses, and a one-second check compares them with the last seen
 * values to fire status and delay callbacks. Screenshots are timed against the native clock
 * returned by PIiLiveBaseJNI.getPzvt.
 */
package com.ixnefen.transcoder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.libaec.LibAecNative;
import com.ixnefen.libaec.Logging;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.consumer.PrimaryConsumerFactory;
import com.ixnefen.transcoder.consumer.SecondaryConsumerFactory;
import com.ixnefen.transcoder.encoder.AacEncoder;
import com.ixnefen.transcoder.encoder.HwAvcEncoderBase;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.encoder.PreviewVideoEncoder;
import com.ixnefen.transcoder.encoder.VideoEncoder;
import com.ixnefen.transcoder.functions.Action0;
import com.ixnefen.transcoder.ids.SinkIdGenerator;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.preprocessor.IdlePreprocessor;
import com.ixnefen.transcoder.producer.FrameProducerFactory;
import com.ixnefen.transcoder.source.AudioRecordCapture;
import com.ixnefen.transcoder.source.AudioRecordSource;
import com.ixnefen.transcoder.source.BaseAudioSource;
import com.ixnefen.transcoder.source.CameraSource;
import com.ixnefen.transcoder.source.ExternalAudioSource;
import com.ixnefen.transcoder.source.ExternalVideoSource;
import com.ixnefen.transcoder.source.MediaSource;
import com.ixnefen.transcoder.source.OverlayVideoSource;
import com.ixnefen.transcoder.source.ScreencastSource;
import com.ixnefen.transcoder.source.VideoSource;
import com.ixnefen.transcoder.utils.AmplitudeListener;
import com.ixnefen.transcoder.utils.CaptureSize;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.EglContextInfo;
import com.ixnefen.transcoder.utils.ErrorCallbackList;
import com.ixnefen.transcoder.utils.ExceptionUtils;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.PslId;
import com.ixnefen.transcoder.utils.SafeScheduledExecutor;
import com.ixnefen.transcoder.utils.ScreenshotTask;
import com.ixnefen.transcoder.utils.StatusCallbackList;
import com.ixnefen.transcoder.utils.ThreadedCallbacks;
import com.ixnefen.transcoder.utils.ThrottleLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Transcoder {

  static final String TAG = "Transcoder";

  /**
   * Period of the feed task started in the constructor, which calls globalSetAndroidFeature every
   * 500 ms from time zero.
   */
  private static final int FEED_INTERVAL_MS = 500;

  /**
   * Set only after every setup step in globalInit has run, so later calls log and return early
   * without repeating native initialization.
   */
  private static volatile boolean globalInitialized = false;

  /**
   * pushStatuses holds the latest value given to updatePushStatus per sink id, lastPushStatuses
   * the value the status check saw on its previous tick, and largeDelayFlags whether the delay was
   * at or above the threshold at the last notification; clearPushStatus empties all three
   * together.
   */
  private static final SparseIntArray pushStatuses = new SparseIntArray(1);
  private static final SparseIntArray lastPushStatuses = new SparseIntArray(1);
  private static final SparseBooleanArray largeDelayFlags = new SparseBooleanArray(1);

  /**
   * Reset to zero by every constructor and copied into each Status; sExpectBr is overwritten by
   * addStreaming with the sink's bit rate.
   */
  public static volatile double sMeasuredFrameRate;
  public static volatile int sExpectBr;
  public static volatile int sTotalSendFrames;

  /**
   * The most recently created Transcoder; written in setInstance and read by the static entry
   * points, in both cases under the class lock.
   */
  private static volatile Transcoder instance;

  /**
   * Either a new FrameLayout that fills the parent or the preview wrapper of an external video
   * source, as chosen in createInstance.
   */
  final FrameLayout viewContainer;

  // for backward compatibility
  @Deprecated
  private TranscoderConfigV2.SinkFormat legacySinkFormat;

  /**
   * Set by the deprecated startStreaming and used by the other deprecated single-sink calls; null
   * until startStreaming has run.
   */
  @Deprecated
  private volatile Future<Integer> pslIdFuture;

  /**
   * Written together with sourceFormat by setPreviewConfig and read when a preview or sink is
   * created later.
   */
  volatile int previewMode;

  volatile TranscoderConfigV2.SourceFormat sourceFormat;

  private final TranscoderCore session;

  /**
   * Written on the executor thread by applyStreamingMute.
   */
  volatile boolean muted;

  public static final long AUDIO_OP_TIMEOUT_MS = 8000L;
  public static final long VIDEO_OP_TIMEOUT_MS = 8000L;

  public static final int DEFAULT_AUDIO_BIT_RATE = 48000;
  public static final int DEFAULT_AUDIO_CHANNEL_NUM = 1;
  public static final int DEFAULT_AUDIO_ELEMENT_SIZE = 2;
  public static final int DEFAULT_AUDIO_SAMPLE_RATE = 48000;
  public static final int DEFAULT_I_FRAME_INTERVAL = 2;
  public static final int DEFAULT_VIDEO_RATIO_HEIGHT = 1;
  public static final int DEFAULT_VIDEO_RATIO_WIDTH = 1;

  /**
   * Passed as the action to removeStreaming; removeRecording and removeAllSinks both use
   * STOP_ACTION_KEEP_AUDIO.
   */
  public static final int STOP_ACTION_STOP_STREAMING = 0;
  public static final int STOP_ACTION_KEEP_AUDIO = 1;
  public static final int STOP_ACTION_KEEP_ALL = 2;

  public static final int SCALE_TYPE_FIT_XY = 1001;
  public static final int SCALE_TYPE_CENTER_CROP = 1002;
  public static final int SCALE_TYPE_CENTER_INSIDE = 1003;
  public static final int SCALE_TYPE_TOP_CROP = 1004;
  public static final int SCALE_TYPE_BOTTOM_CROP = 1005;
  public static final int SCALE_TYPE_CUSTOM_VERTICAL_CROP = 1006;

  /**
   * Has the same value as MODE_AUDIO_ONLY, so either constant selects the same mode.
   */
  @Deprecated
  public static final int MODE_A_ONLY = 8;
  public static final int MODE_AUDIO_ONLY = 8;
  public static final int MODE_VIDEO_ONLY = 2;
  public static final int MODE_NORMAL = 1;
  public static final int MODE_V_ENCODE_ONLY_TEX = 9;
  public static final int MODE_V_ENCODE_ONLY_YUV = 10;
  public static final int MODE_A_ENCODE_ONLY = 4;
  public static final int MODE_A_ENCODE_V_SEND = 5;
  public static final int MODE_AV_ENCODE_ONLY_TEX = 6;
  public static final int MODE_AV_ENCODE_ONLY_YUV = 7;

  public static final int CAMERA_FACE_FRONT = 1;
  public static final int CAMERA_FACE_BACK = 0;
  @Deprecated
  public static final int CAMERA_FACE_NONE = 2;

  public static final String VERSION_CODES = "1.8.0.1-20190916-1500R";

  /**
   * Values for the dirLoc argument of globalInit, which is handed to the native GlobalInit call.
   */
  public static final int LOG_DIR_LOC_INTERNAL_PRIVATE = 1;
  public static final int LOG_DIR_LOC_EXTERNAL_PRIVATE = 2;
  public static final int LOG_DIR_LOC_EXTERNAL_PUBLIC = 3;

  /**
   * Each public factory overload goes through createInstance; this one and the next use an
   * IdlePreprocessor when the caller supplies none.
   */
  public static Transcoder getTranscoder(ViewGroup parent, int msgType, TranscoderConfigV2.SourceFormat sourceFormat) {
    return createInstance(parent, msgType, sourceFormat, null, new IdlePreprocessor());
  }

  public static Transcoder getTranscoder(ViewGroup parent, int msgType, TranscoderConfigV2.SourceFormat sourceFormat, ExternalVideoSource externalVideoSource) {
    return createInstance(parent, msgType, sourceFormat, externalVideoSource, new IdlePreprocessor());
  }

  public static Transcoder getTranscoder(ViewGroup parent, int msgType, TranscoderConfigV2.SourceFormat sourceFormat, FramePreprocessor preprocessor) {
    return createInstance(parent, msgType, sourceFormat, null, preprocessor);
  }

  @Deprecated
  public static Transcoder getTranscoder(
      @SuppressWarnings("unused") int ignored, ViewGroup parent, TranscoderConfigV2 v2,
      @SuppressWarnings("unused") FrameProducerFactory frameProducerFactory,
      PrimaryConsumerFactory primaryConsumerFactory,
      @SuppressWarnings("unused") SecondaryConsumerFactory secondaryConsumerFactory) {
    // Mode and source format come from the config and the preprocessor from the primary consumer
    // factory; the other factory and the int argument are not read.
    Transcoder transcoder = getTranscoder(parent, v2.mode(), v2.sourceFormat(), primaryConsumerFactory.getPreprocessor());
    if (!v2.sinkFormats().isEmpty()) {
      // only one sink is allowed, skip extra sinks
      transcoder.legacySinkFormat = v2.sinkFormats().get(0);
    }
    return transcoder;
  }

  /**
   * Every call replaces the static instance, so static native callbacks always reach the
   * Transcoder created last.
   */
  private static Transcoder createInstance(ViewGroup parent, int msgType, TranscoderConfigV2.SourceFormat
          sourceFormat, ExternalVideoSource externalVideoSource, FramePreprocessor preprocessor) {
    PSLog.s(TAG, "getTranscoder: " + LogUtil.tcsMode(msgType) + ", " + sourceFormat);

    FrameLayout container;
    // Without an external source a new container is added to the parent at MATCH_PARENT in both
    // directions; with one, its wrapper is reused and nothing is added to the parent.
    if (externalVideoSource == null) {
      container = new FrameLayout(parent.getContext());
      parent.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    } else {
      container = externalVideoSource.getPreviewWrapper();
    }

    // The frame clock's ticks are later multiplied by 10000 in encodeAudioFrame to form an encode
    // clock.
    AmplitudeListener frameClock = new AmplitudeListener(1);
    // One worker thread, so tasks posted by the setters run one at a time in the order they were
    // posted.
    SafeScheduledExecutor executor = new SafeScheduledExecutor(1);
    TranscoderCore session = new TranscoderCore(parent.getContext().getApplicationContext(),
        parent, externalVideoSource, preprocessor, executor, frameClock, sourceFormat.orientation());
    // The preview config is stored before the session and preprocessor get their back references,
    // and setInstance runs last so static entry points only see a fully linked object.
    Transcoder transcoder = new Transcoder(container, session, frameClock, executor);
    transcoder.setPreviewConfig(msgType, sourceFormat);
    session.transcoder = transcoder;
    preprocessor.setTranscoder(transcoder);
    setInstance(transcoder);

    // Shows a warning dialog when any of the transcoder's test build flags is on.
    if (BuildConfig.TEST_AUDIO_CAP_STUCK || BuildConfig.TEST_FORCE_V16 || BuildConfig.TEST_FORCE_NGL
        || BuildConfig.TEST_FORCE_VBR || BuildConfig.TEST_DUMP_YUV || BuildConfig.TEST_DUMP_H264
        || BuildConfig.TEST_DUMP_PCM || BuildConfig.TEST_AEC_NO_AC_RESTART || BuildConfig.TEST_FORCE_RESTART_VE
        || BuildConfig.TEST_FORCE_IPV6) {
      new AlertDialog.Builder(parent.getContext()).setMessage("This is a test version of transcoder.")
          .setTitle("WARNING")
          .setPositiveButton("OK", Transcoder::dismissDialog2)
          .show();
    }

    // The audio processing library has its own build flag, checked and warned about separately.
    if (com.ixnefen.libaec.BuildConfig.TEST_DUMP_PCM) {
      new AlertDialog.Builder(parent.getContext()).setMessage("This is a test version of libAEC.")
          .setTitle("WARNING")
          .setPositiveButton("OK", Transcoder::dismissDialog)
          .show();
    }
    return transcoder;
  }

  private static void dismissDialog(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }

  private static void dismissDialog2(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }

  /**
   * Resets the static statistics shared by all instances and schedules the feed task at once, so
   * native Android features are refreshed even before start is called.
   */
  private Transcoder(FrameLayout container, TranscoderCore session,
                     AmplitudeListener frameClock, ScheduledExecutorService executor) {
    viewContainer = container;
    this.session = session;
    this.frameClock = frameClock;
    this.executor = executor;
    sMeasuredFrameRate = 0;
    sExpectBr = 0;
    sTotalSendFrames = 0;
    // The lambda captures the session rather than this, and keeps running until destroy cancels
    // feedTask.
    feedTask = executor.scheduleWithFixedDelay(() -> applyAndroidFeature(session), 0,
        FEED_INTERVAL_MS, TimeUnit.MILLISECONDS);
    PSLog.s(TAG, "transcoder create " + hashCode() + ", ver " + VERSION_CODES);
  }

  /**
   * Push statuses from the previous instance's sinks are cleared first so they are not reported
   * for the new one; the clear and the swap take the class lock separately.
   */
  static void setInstance(Transcoder instance) {
    clearPushStatus();
    synchronized (Transcoder.class) {
      Transcoder.instance = instance;
    }
  }

  /**
   * Only a CameraSource knows its camera id; with any other source, or none, CAMERA_FACE_FRONT (1)
   * is reported.
   */
  public int currentCameraFace() {
    VideoSource videoSource = session.videoSource;
    if (videoSource instanceof CameraSource) {
      return ((CameraSource) videoSource).getCameraId();
    }
    return CAMERA_FACE_FRONT;
  }

  /**
   * 0 when the current video source is not a camera.
   */
  public int getCameraSensorDegree() {
    VideoSource videoSource = session.videoSource;
    if (videoSource instanceof CameraSource) {
      return ((CameraSource) videoSource).getRotation();
    }
    return 0;
  }

  /**
   * Width of the current video source's input, or 0 while there is no video source.
   */
  public int currentPreviewWidth() {
    VideoSource videoSource = session.videoSource;
    return videoSource == null ? 0 : videoSource.getVideoInputWidth();
  }

  public int currentPreviewHeight() {
    VideoSource videoSource = session.videoSource;
    return videoSource == null ? 0 : videoSource.getVideoInputHeight();
  }

  public static void globalSetAndroidFeature(Context context) {
    PSJNILib.GlobalSetAndroidFeature(context);
  }

  /**
   * Same as the full overload with initPsNative set to true, so the JNI library is loaded.
   */
  public static void globalInit(Context context, String appId, int radType, String groupId, String logDir, int logLevel, int dirLoc) {
    globalInit(context, appId, radType, groupId, logDir, logLevel, dirLoc, true);
  }

  public static void globalInit(Context context, String appId, int radType, String groupId, String logDir,
                                int logLevel, int dirLoc, boolean initPsNative) {
    // Repeated calls stop here, so the native init, library load and encoder probe run once per
    // process.
    if (globalInitialized) {
      PSLog.s(TAG, "globalInit has been called before, return now.");
      return;
    }
    // The log directory passed in is resolved by DeviceUtil from the context, log level and
    // requested directory before reaching native code.
    PSJNILib.GlobalInit(16384, appId, DeviceUtil.getLogDir(context, logLevel, logDir),
        2, DeviceUtil.getDeviceId(), appId, groupId, dirLoc);
    // The second device-info value is radType and appId joined by an underscore, for example
    // radType 3 and appId "demo" give "3_demo".
    PIiLiveBaseJNI.PI_set_device_info(DeviceUtil.getDeviceId(), String.format(Locale.ENGLISH, "%d_%s", radType, appId), groupId);
    // When context is null, as in the deprecated overloads without one, the library logger is not
    // routed to PSLog and LibAecNative is not initialized.
    if (context != null) {
      Logging.setLogger(new Logging.Logger() {
        @Override
        public void severe(String tag, String msg) {
          PSLog.s(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
          PSLog.e(tag, msg);
        }
      });
      LibAecNative.initialize(context);
    }
    // Loading of the transcoder_jni library can be skipped by passing false.
    if (initPsNative) {
      System.loadLibrary("transcoder_jni");
    }
    // Encoder probing happens before the flag is set, so a throw here leaves globalInit callable
    // again.
    HwAvcEncoderBase.probeEncoder();
    globalInitialized = true;
    PSLog.s(TAG, "transcoder version: " + VERSION_CODES
        + ", device id: " + DeviceUtil.getDeviceId() + ", groupId: " + appId);
  }

  // the flag selects the internal private or the external public log dir
  @Deprecated
  public static void globalInit(Context context, String appId, int radType, String groupId, String logDir, boolean internalLogDir, int dirLoc) {
    globalInit(context, appId, radType, groupId, logDir, internalLogDir ? 1 : 3, dirLoc);
  }

  /**
   * Goes on through the boolean overload with a null context, so the audio processing setup in the
   * main overload is skipped.
   */
  @Deprecated
  public static void globalInit(String appId, String groupId, int radType, String logDir, int dirLoc) {
    globalInit(null, appId, radType, groupId, logDir, false, dirLoc);
  }

  @Deprecated
  public static void globalInit(String appId, String groupId, int radType) {
    // Uses an empty log directory and dirLoc 0.
    globalInit(appId, groupId, radType, "", 0);
  }

  @Deprecated
  public static void globalInit(String appId, int radType) {
    // Uses VERSION_CODES as the group id.
    globalInit(appId, VERSION_CODES, radType);
  }

  /**
   * Logs even when no instance exists; otherwise it posts removal of every sink and then tells the
   * error and status callbacks, all while holding the class lock so the instance cannot change in
   * between.
   */
  public static void onError(Throwable e, int errorCode) {
    PSLog.e(TAG, "fatal error " + errorCode + ": " + e.getMessage());
    PSLog.e(TAG, ExceptionUtils.getStackTrace(e));
    synchronized (Transcoder.class) {
      if (instance == null) {
        return;
      }
      instance.stopAllSinks();
      instance.errorCallbacks.onFatalError2(errorCode);
      instance.statusCallbacks.onFatalError(errorCode);
    }
  }

  /**
   * Callbacks are wrapped by ThreadedCallbacks when added; destroy clears both lists.
   */
  private final ErrorCallbackList errorCallbacks = new ErrorCallbackList();

  final StatusCallbackList statusCallbacks = new StatusCallbackList();

  /**
   * Limits the per-frame log in onAudioFrameEncoded to one line per
   * AudioRecordCapture.LOG_INTERVAL; addStreaming resets it when a new stream begins.
   */
  private final ThrottleLogger logThrottle = new ThrottleLogger(AudioRecordCapture.LOG_INTERVAL);

  private final AmplitudeListener frameClock;
  final ScheduledExecutorService executor;

  /**
   * Cancelled with interruption in destroy.
   */
  private final ScheduledFuture feedTask;

  /**
   * Non-null only while the one-second sink status check is scheduled; startStatusCheck and
   * stopStatusCheck use that to avoid double scheduling.
   */
  private ScheduledFuture statusCheckTask;

  // all fields below are used internally
  // <editor-fold desc="internal fields">
  volatile boolean aecEnabled;
  /**
   * Stored already wrapped by ThreadedCallbacks in setMscStatusCallback.
   */
  volatile TranscoderCallbacks.MscStatusCallback mscStatusCallback;

  /**
   * flipVerticalSet becomes true the first time applyVerticalFlip runs and is never reset here.
   */
  boolean flipVerticalSet;
  boolean flipVertical;

  long joinRoomId;
  final List<StreamingConfig> sinkRequests = new ArrayList<>();

  int previewScaleType = SCALE_TYPE_CENTER_CROP;
  int streamingScaleType = SCALE_TYPE_CENTER_CROP;
  /**
   * Set by setScreencastCustomCrop and reset to 0 by setStreamingScaleType.
   */
  int customCrop;

  /**
   * Maps screenshot task id to task; a task still present here is one that should run, and it is
   * removed when cancelled, finished or on destroy.
   */
  private final SparseArray<ScreenshotTask> screenshotTasks = new SparseArray<>();

  /**
   * Maps a native audio encoder handle to the sink that receives its packets; guarded by its own
   * monitor because the static create and destroy methods and the encoded-frame callback can run
   * on different threads.
   */
  private final LongSparseArray<MediaEncoder.MediaSink> audioEncoders = new LongSparseArray<>(1);
  /**
   * Events for sink 0 posted before streaming has started; drained by flushPendingInstantEvents.
   */
  private final List<String> pendingInstantEvents = new ArrayList<>();

  /**
   * With Integer.MAX_VALUE no real delay reaches the threshold, so delay notifications stay off
   * until setLargeDelayNotificationThreshold lowers it.
   */
  private int largeDelayThresholdMs = Integer.MAX_VALUE;

  // </editor-fold>

  // <editor-fold desc="public api">

  @Deprecated
  public void setExternalPreview(View view) {
    // Uses the preview size from the stored source format.
    setExternalPreview(view, sourceFormat.previewWidth(), sourceFormat.previewHeight());
  }

  public void setExternalPreview(View view, int width, int height) {
    // The overlay source is built on the calling thread from the current previewMode and
    // sourceFormat, and the preview is started later on the executor.
    OverlayVideoSource source = new OverlayVideoSource(previewMode, sourceFormat, width, height, viewContainer, view);
    executor.execute(() -> applyExternalPreview(source));
  }

  public void addPreviewCallback(TranscoderCallbacks.PreviewCallback callback) {
    PSLog.s(TAG, "addPreviewCallback " + callback);
    // Added straight to the session's list on the calling thread, not through the executor.
    session.previewCallback.addListener(ThreadedCallbacks.create(TranscoderCallbacks.PreviewCallback.class, callback));
  }

  public void setVideoEncoderEvents(TranscoderCallbacks.VideoEncoderEvents videoEncoderEvents) {
    // The events object is kept on the session and also applied to the encoder that exists at that
    // moment.
    executor.execute(() -> applyVideoEncoderEvents(videoEncoderEvents));
  }

  public void setAudioCaptureCallback(TranscoderCallbacks.AudioCaptureCallback audioCaptureCallback) {
    executor.execute(() -> applyAudioCaptureCallback(audioCaptureCallback));
  }

  public void addStatusCallback(TranscoderCallbacks.StatusCallback callback) {
    statusCallbacks.addListener(ThreadedCallbacks.create(TranscoderCallbacks.StatusCallback.class, callback));
  }

  public void addErrorCallback(TranscoderCallbacks.ErrorCallback callback) {
    errorCallbacks.addListener(ThreadedCallbacks.create(TranscoderCallbacks.ErrorCallback.class, callback));
  }

  public void setMscStatusCallback(TranscoderCallbacks.MscStatusCallback mscStatusCallback) {
    // Replaces any previous MSC callback instead of adding a second one.
    this.mscStatusCallback = ThreadedCallbacks.create(TranscoderCallbacks.MscStatusCallback.class, mscStatusCallback);
  }

  public void setPreviewConfig(int msgType, TranscoderConfigV2.SourceFormat sourceFormat) {
    // Only stores the values; they take effect for previews and sinks created afterwards.
    previewMode = msgType;
    this.sourceFormat = sourceFormat;
  }

  @Deprecated
  public void setLegacySinkFormat(TranscoderConfigV2.SinkFormat sinkFormat) {
    legacySinkFormat = sinkFormat;
  }

  public void setLargeDelayNotificationThreshold(int delayMs) {
    // Compared with >= against the native delay in notifySinkStatus.
    largeDelayThresholdMs = delayMs;
  }

  public void start() {
    session.start();
  }

  /**
   * Cancels the feed task, hands teardown and onComplete to the session, then drops listeners and
   * screenshot tasks; because doScreenshot checks the map under the same lock, screenshots already
   * scheduled then return without saving.
   */
  public synchronized void destroy(Action0 onComplete) {
    feedTask.cancel(true);
    session.destroy2(onComplete);
    statusCallbacks.clearListeners();
    errorCallbacks.clearListeners();
    screenshotTasks.clear();
  }

  // use addStreaming instead
  @Deprecated
  public void startStreaming(String url) {
    // legacySinkFormat must already be set, from the deprecated factory, setLegacySinkFormat or
    // reconfigure, because toBuilder is called on it.
    legacySinkFormat = legacySinkFormat.toBuilder().pushUrl(url).build();
    pslIdFuture = addStreaming(previewMode, sourceFormat, legacySinkFormat);
  }

  @Deprecated
  public void reconfigure(TranscoderConfigV2 newConfig) {
    // A config without sinks changes nothing, not even the source format.
    if (newConfig.sinkFormats().isEmpty()) {
      // nothing changed
      return;
    }

    // Once startStreaming has created the sink, the first sink format is applied to it; before
    // that both values are only stored for the coming startStreaming.
    if (pslIdFuture != null) {
      reconfigure(pslIdFuture, newConfig.mode(), newConfig.sourceFormat(), newConfig.sinkFormats().get(0));
    } else { // not initialized
      sourceFormat = newConfig.sourceFormat();
      legacySinkFormat = newConfig.sinkFormats().get(0);
    }
  }

  @Deprecated
  public void setTargetDelay(int delayMs) {
    // Ignored before startStreaming has run.
    if (pslIdFuture != null) {
      setTargetDelay(pslIdFuture, delayMs);
    }
  }

  @Deprecated
  public void stopStreaming(int flag) {
    removeStreaming(pslIdFuture, flag);
  }

  // blocking the calling thread
  @Deprecated
  public void stopStreamingSync(int flag) {
    // Does nothing if startStreaming was never called.
    if (pslIdFuture == null) {
      return;
    }
    try {
      // Blocks until the session has resolved the sink id, then removes the sink on the calling
      // thread rather than on the executor.
      Integer pslId = pslIdFuture.get();
      if (pslId != null) {
        session.handleRemoveStreaming(pslId, flag);
      }
    } catch (Exception e) {
      PSLog.e(TAG, "get futurePslId fail: " + ExceptionUtils.getStackTrace(e));
    }
  }

  public void stop(int onCloseAction) {
    stop(onCloseAction, 0);
  }

  public void stop(int onCloseAction, int flag) {
    session.stop(flag);
  }

  public Future<Integer> addStreaming(int msgType, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat) {
    // The log throttle is reset only when no stream is running, so the first encoded frames of a
    // new stream are logged.
    if (!streaming()) {
      logThrottle.reset();
    }
    // The expected bit rate shown in Status is taken from the latest sink added, even when others
    // are running.
    sExpectBr = sinkFormat.bitRate();
    return session.addStreaming(new StreamingConfig(msgType, sourceFormat, sinkFormat));
  }

  public Future<Integer> addRecording(int msgType, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat) {
    PSLog.s(TAG, "addRecording " + sinkFormat);
    // The returned future yields the new sink's id once the executor has run handleAddStreaming.
    return executor.submit(() -> addRecordingInternal(msgType, sourceFormat, sinkFormat));
  }

  public TextureView getView() {
    // Prefers the session's own video source preview, then the external source's, else null.
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      return videoSource.getPreview();
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      return externalSource.getPreview();
    }
    return null;
  }

  public FrameLayout getViewContainer() {
    return viewContainer;
  }

  public boolean streaming() {
    // True only when the session reports at least one streaming sink and its pushing flag is
    // false.
    return streamingCount() > 0 && !session.pushing;
  }

  public Bitmap saveFrame() {
    TextureView textureView = getView();
    if (textureView == null) {
      return null;
    }
    // Null when there is no TextureView; otherwise a bitmap copied from the current preview.
    return textureView.getBitmap();
  }

  public boolean switchCamera(int cameraId) {
    PSLog.s(TAG, "switchCamera to " + LogUtil.cameraFace(cameraId));
    // Always returns true, since the switch only happens later on the executor.
    executor.execute(() -> switchCameraInternal(cameraId));
    return true;
  }

  @Deprecated
  public void setScaleType(int scaleType, int streamingScaleType) {
  }

  public void setPreviewScaleType(int scaleType) {
    previewScaleType = scaleType;
    // Only PreviewVideoEncoder instances get the new scale type.
    executor.execute(() -> applyEncoderParam(scaleType));
  }

  public void setStreamingScaleType(int scaleType) {
    streamingScaleType = scaleType;
    customCrop = 0;
    // Applied to every VideoEncoder with a custom crop of 0.
    executor.execute(() -> applyEncoderRotation(scaleType));
  }

  public void setScreencastCustomCrop(int targetWidth, int targetHeight) {
    streamingScaleType = targetWidth;
    customCrop = targetHeight;
    // Both target values are handed to every VideoEncoder's setScaleType on the executor.
    executor.execute(() -> applyEncoderParams(targetWidth, targetHeight));
  }

  public void setScreencastNoRealCapErrThreshold(long thresholdMs) {
    executor.execute(() -> applyNoRealCapErrThreshold(thresholdMs));
  }

  public void setScreencastPauseUpdating(boolean pause) {
    // Pausing turns frame listening off on every ScreencastSource; false turns it back on.
    executor.execute(() -> applyPauseScreencast(pause));
  }

  /**
   * The setters below forward to both the session's video source and the external source when each
   * exists; the getters prefer the video source and return 0 or false when neither exists.
   */
  public void setExposure(int value) {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      videoSource.setExposure(value);
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      externalSource.setExposure(value);
    }
  }

  public float getExposureStep() {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      return videoSource.getExposureStep();
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      return externalSource.getExposureStep();
    }
    return 0;
  }

  public int getMinExposure() {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      return videoSource.getMinExposure();
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      return externalSource.getMinExposure();
    }
    return 0;
  }

  public int getMaxExposure() {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      return videoSource.getMaxExposure();
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      return externalSource.getMaxExposure();
    }
    return 0;
  }

  public void setZoomIn(boolean zoomIn) {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      videoSource.setZoomIn(zoomIn);
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      externalSource.setZoomIn(zoomIn);
    }
  }

  public void setFocus(float x, float y) {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      videoSource.setFocus(x, y);
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      externalSource.setFocus(x, y);
    }
  }

  public boolean toggleTorch(boolean on) {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      return videoSource.toggleTorch(on);
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      return externalSource.toggleTorch(on);
    }
    return false;
  }

  @Deprecated
  public void setEGLContext(EGLContext eglContext) {
    onVideoCaptureStarted(eglContext, sourceFormat.previewWidth(), sourceFormat.previewHeight());
  }

  public void onVideoCaptureStarted(EGLContext eglContext, int width, int height) {
    PSLog.s(TAG, "onVideoCaptureStarted " + width + "x" + height + " " + eglContext);
    // The session keeps the EGL context and size so encoders created later can use them; the
    // current encoder and external source are updated too.
    executor.execute(() -> setEglCaptureSize(eglContext, width, height));
  }

  public void onAudioCaptureStarted(int audioSource, int sampleRate, int channelCount) {
    PSLog.s(TAG, "onAudioCaptureStarted " + sampleRate + " hz, " + channelCount + " ch, session " + audioSource);
    // The capture parameters are kept on the session and passed to the current external audio
    // source.
    executor.execute(() -> setCaptureSize(audioSource, sampleRate, channelCount));
  }

  public int getAudioRecordAmplitude() {
    try {
      // Returns the amplitude of the first AudioRecordSource found; -1 when there is none or when
      // reading the sources throws.
      for (int i = 0; i < session.sources.size(); i++) {
        MediaSource source = session.sources.valueAt(i);
        if (source instanceof AudioRecordSource) {
          return ((AudioRecordSource) source).getAmplitude();
        }
      }
    } catch (Exception e) {
      return -1;
    }
    return -1;
  }

  public Status getStatus(Future<Integer> futurePslId) {
    // Never blocks: null unless streaming, the id future has finished and it produced a non-null
    // id.
    if (!streaming()) {
      return null;
    }
    if (!futurePslId.isDone()) {
      return null;
    }
    try {
      Integer pslId = futurePslId.get();
      return pslId != null ? getStatus(pslId) : null;
    } catch (Exception e) {
      return null;
    }
  }

  // use getStatus(Future<Integer> futurePslId) instead
  @Deprecated
  public Status getStatus() {
    return pslIdFuture != null ? getStatus(pslIdFuture) : null;
  }

  public Status getStatus(int pslId) {
    // Every native statistic here is read without a sink id; only the push status is looked up per
    // sink.
    if (pslId < 0) {
      return null;
    }
    return new Status(
        PSJNILib.getdatabr(),
        PSJNILib.getnetbr(),
        PSJNILib.getdelayms(),
        getPushStatus(pslId),
        sMeasuredFrameRate,
        sExpectBr,
        sTotalSendFrames,
        PSJNILib.getTotalSent(),
        PSJNILib.getPLR()
    );
  }

  public static synchronized int getPushStatus(int pslId) {
    // -1 when no status has been reported for that sink since the last clear.
    return pushStatuses.get(pslId, -1);
  }

  public static synchronized void updatePushStatus(int pslId, int pushStatus) {
    pushStatuses.put(pslId, pushStatus);
  }

  public static synchronized void clearPushStatus() {
    pushStatuses.clear();
    lastPushStatuses.clear();
    largeDelayFlags.clear();
  }

  public void reconfigure(Future<Integer> futurePslId, int msgType, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat) {
    session.reconfigure(futurePslId, msgType, sourceFormat, sinkFormat);
  }

  public void setTargetDelay(Future<Integer> futurePslId, int delayMs) {
    executor.execute(() -> applyTargetDelay(futurePslId, delayMs));
  }

  public int streamingCount() {
    return session.getStreamingCount();
  }

  public void encodeAudioFrame(byte[] data, int length) {
    // -1 as the presentation time stands for none given.
    encodeAudioFrame(data, length, -1L);
  }

  public void encodeAudioFrame(byte[] data, int length, long timestamp) {
    // The encode clock is the frame clock's ticks times 10000, for example 3 ticks give 30000.
    encodeAudioFrame(data, length, frameClock.currentTicks() * 10000L, timestamp);
  }

  public void encodeAudioFrame(byte[] data, int length, long encodeClock, long presentationTimeNs) {
    ExternalAudioSource externalAudioSource = session.captureSource;
    // Frames are dropped while the session has no external capture source.
    if (externalAudioSource != null) {
      externalAudioSource.onFrame(data, length, encodeClock, presentationTimeNs, false);
    }
  }

  /**
   * Called with a sink to receive packets; returns the native handle, or 0 when there is no
   * instance or the native encoder could not be created.
   */
  public static long createAudioEncoder(PslStreamingCallback.Cmd.AEConfig config, MediaEncoder.MediaSink sink) {
    Transcoder transcoder;
    synchronized (Transcoder.class) {
      transcoder = instance;
    }
    if (transcoder == null) {
      return 0;
    }
    long handle = PSJNILib.audioEncoderInit(transcoder, config.getFormat(),
        config.getBitrate(), config.getChannel(), config.getSamplerate(),
        config.getElementsize());
    PSLog.s(TAG, "PSJNILib.audioEncoderInit handle=" + handle);
    // A zero handle is treated as fatal: onError posts removal of every sink and fires error code
    // 1005 to both callback lists.
    if (handle == 0) {
      onError(new RuntimeException("start audio encoder fail"), 1005);
      return 0;
    }
    synchronized (transcoder.audioEncoders) {
      transcoder.audioEncoders.put(handle, sink);
      return handle;
    }
  }

  public static void destroyAudioEncoder(long handle) {
    Transcoder transcoder;
    synchronized (Transcoder.class) {
      transcoder = instance;
    }
    if (transcoder == null) {
      return;
    }
    // A zero handle never refers to an encoder, so nothing is closed or removed for it.
    if (handle != 0) {
      PSJNILib.audioEncoderClose(handle);
      synchronized (transcoder.audioEncoders) {
        transcoder.audioEncoders.remove(handle);
      }
    }
  }

  /**
   * Runs on whatever thread the native encoder calls from; the sink for the handle is found by
   * scanning every entry under the map lock.
   */
  public void onAudioFrameEncoded(long handle, long adtsPtr, int len, long encodeClock, long realCapClock, long presentationTimeNs) {
    if (logThrottle.log()) {
      PSLog.s(TAG, handle + " AudioEncoder encode " + logThrottle.occurs() + " frames, ts " + encodeClock + ", current time " + System.currentTimeMillis());
    }

    synchronized (audioEncoders) {
      for (int i = 0, size = audioEncoders.size(); i < size; i++) {
        if (audioEncoders.keyAt(i) == handle) {
          audioEncoders.valueAt(i).onPacket(handle, adtsPtr, len, encodeClock, realCapClock, presentationTimeNs);
        }
      }
    }
  }

  public void sendVideoFrame(byte[] data, int offset, int length, long captureTimestamp, long encodeClock) {
    VideoEncoder encoder = session.videoEncoder;
    if (encoder != null) {
      // The buffer is encoded at the encoder's own output size.
      encoder.encodeBuffer(data, offset, length, encoder.getOutputWidth(), encoder.getOutputHeight(), captureTimestamp);
    }
  }

  public void encodeVideoFrame(byte[] data, int width, int height, int format, int rotation, long timestamp) {
    VideoEncoder encoder = session.videoEncoder;
    if (encoder != null) {
      // The whole array is passed, from offset 0 to data.length.
      encoder.encodeBuffer(data, 0, data.length, width, height, timestamp);
    }
  }

  public void encodeVideoFrame(int textureId, int timestamp, long encodeClock) {
    VideoEncoder encoder = session.videoEncoder;
    if (encoder != null) {
      encoder.onTextureFrame(textureId, timestamp, encodeClock);
    }
  }

  public void setFixedGain(float gainPercents) {
    executor.execute(() -> applyFixedGain(gainPercents));
  }

  public void postIAEvent(int sinkId, String event, long timestamp) {
    // Runs on the executor so it is ordered with the streaming start that decides whether sink 0
    // events are queued.
    executor.execute(() -> postIAEventInternal(sinkId, event, timestamp));
  }

  public void removeStreaming(Future<Integer> pslIdFuture, int action) {
    session.removeStreaming(pslIdFuture, action);
  }

  @Deprecated
  public void removeSink(int sinkId) {
    // The raw id is wrapped in a PslId so the future-based removal path can be reused.
    removeRecording(new PslId(sinkId));
  }

  public void removeRecording(Future<Integer> futurePslId) {
    PSLog.s(TAG, "removeRecording");
    // Recordings are removed with STOP_ACTION_KEEP_AUDIO.
    removeStreaming(futurePslId, STOP_ACTION_KEEP_AUDIO);
  }

  public boolean getToggleAecStatus() {
    return aecEnabled;
  }

  public void toggleAec(boolean enabled) {
    PSLog.s(TAG, "toggleAec: " + enabled);
    // applyAec does nothing when the value is unchanged.
    executor.execute(() -> applyAec(enabled));
  }

  public void toggleMute(boolean enabled) {
    toggleMute(enabled, 0);
  }

  public void toggleMute(boolean muted, int flags) {
    executor.execute(() -> applyStreamingMute(muted, flags));
  }

  public void reportJoinRoom(long joinRoom) {
    joinRoomId = joinRoom;
  }

  public void setFlipVertical(boolean flipVertical) {
    PSLog.s(TAG, "setFlipVertical " + flipVertical);
    executor.execute(() -> applyVerticalFlip(flipVertical));
  }

  @Deprecated
  public int addSink(TranscoderConfigV2.SinkFormat params) {
    PSLog.s(TAG, "addSink " + params);
    // The id is made and returned at once, before the executor has added the sink.
    int sinkId = SinkIdGenerator.nextSinkId();
    executor.submit(() -> addSinkInternal(sinkId, params));
    return sinkId;
  }

  public synchronized int scheduleScreenshot(long pzt, String path, TranscoderCallbacks.ScheduledScreenshotCallback callback) {
    PSLog.s(TAG, "scheduleScreenshot " + pzt + " " + path + ", cur pzvt " + PIiLiveBaseJNI.getPzvt());
    // Only a non-empty path ending in ".png" is accepted; anything else returns -1 and schedules
    // nothing.
    if (TextUtils.isEmpty(path) || !path.endsWith(".png")) {
      return -1;
    }
    ScreenshotTask task = new ScreenshotTask(pzt, path, ThreadedCallbacks.create(TranscoderCallbacks.ScheduledScreenshotCallback.class, callback));
    // Registered before scheduling so cancelScheduledScreenshot can find the task even before it
    // runs.
    screenshotTasks.put(task.getId(), task);
    Runnable runnable = () -> runScreenshot(task);
    long now = PIiLiveBaseJNI.getPzvt();
    // A target time not in the future runs as soon as the executor is free; otherwise the delay is
    // pzt minus now in milliseconds, for example pzt 5000 and now 4200 give 800 ms.
    if (pzt <= now) {
      executor.execute(runnable);
    } else {
      executor.schedule(runnable, pzt - now, TimeUnit.MILLISECONDS);
    }
    return task.getId();
  }

  public synchronized void cancelScheduledScreenshot(int taskId) {
    PSLog.s(TAG, "cancelScheduledScreenshot " + taskId);
    ScreenshotTask task = screenshotTasks.get(taskId);
    if (task == null) {
      PSLog.s(TAG, "cancelScheduledScreenshot fail, task not exist " + taskId);
      return;
    }
    // Removing the entry is what makes a scheduled run stop early in doScreenshot; the task is
    // also told it was cancelled.
    screenshotTasks.delete(taskId);
    task.cancel();
  }

  @Deprecated
  public void changeStreamingSinkFormat(TranscoderConfigV2.SinkFormat sinkFormat) {
  }

  @Deprecated
  public void resumeStreaming(boolean playback) {
  }

  // </editor-fold>

  // <editor-fold desc="internal api">

  private static void applyTargetDelay(Future futurePslId, int delayMs) {
    // Blocks the executor thread until the sink id resolves; the native call itself takes no id,
    // only the delay.
    try {
      Integer pslId = (Integer) futurePslId.get();
      if (pslId != null) {
        PSLog.e(TAG, "setTargetDelay " + delayMs + " @ " + pslId);
        PSJNILib.setTargetDelay(delayMs);
      } else {
        PSLog.e(TAG, "setTargetDelay null pslId");
      }
    } catch (Exception e) {
      PSLog.e(TAG, "setTargetDelay get futurePslId fail: " + ExceptionUtils.getStackTrace(e));
    }
  }

  private static void applyAndroidFeature(TranscoderCore session) {
    globalSetAndroidFeature(session.appContext);
  }

  /**
   * The parameter named session is the audio session id; the TranscoderCore is reached through
   * this.session.
   */
  private void setCaptureSize(int session, int sampleRate, int channelCount) {
    this.session.captureSize = new CaptureSize(session, sampleRate, channelCount);
    ExternalAudioSource externalAudioSource = this.session.captureSource;
    if (externalAudioSource != null) {
      externalAudioSource.onStateChanged(session, sampleRate, channelCount);
    }
  }

  private void switchCameraInternal(int cameraId) {
    VideoSource videoSource = session.videoSource;
    if (videoSource != null) {
      // After a switch the encoders are notified and flushed, and this is done for each source
      // that exists.
      videoSource.switchCamera(cameraId);
      session.notifyEncoders(1);
      session.flushVideoEncoders();
    }
    VideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      externalSource.switchCamera(cameraId);
      session.notifyEncoders(1);
      session.flushVideoEncoders();
    }
  }

  private void stopAllSinks() {
    executor.execute(this::removeAllSinks);
  }

  private void removeAllSinks() {
    // Ids are copied first so the removal loop does not walk session.sinks while it is being
    // changed.
    List<Integer> sinkIds = new ArrayList<>();
    for (int i = 0, size = session.sinks.size(); i < size; i++) {
      sinkIds.add(session.sinks.keyAt(i));
    }
    for (int sinkId : sinkIds) {
      session.handleRemoveStreaming(sinkId, STOP_ACTION_KEEP_AUDIO);
    }
  }

  private Integer addRecordingInternal(int msgType, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat) throws Exception {
    // Passes 1 and a sink id of -1 to the session.
    return session.handleAddStreaming(1, -1, new StreamingConfig(msgType, sourceFormat, sinkFormat));
  }

  private void applyVideoEncoderEvents(TranscoderCallbacks.VideoEncoderEvents videoEncoderEvents) {
    session.videoEncoderEvents = videoEncoderEvents;
    VideoEncoder encoder = session.videoEncoder;
    if (encoder != null) {
      encoder.setEventListener(videoEncoderEvents);
    }
  }

  /**
   * Runs on the executor, so the preview starts after any earlier posted settings.
   */
  private void applyExternalPreview(OverlayVideoSource simpleOverlayVideoSource) {
    session.startPreview(simpleOverlayVideoSource);
  }

  private void applyAudioCaptureCallback(TranscoderCallbacks.AudioCaptureCallback audioCaptureCallback) {
    // Stored on the session and also pushed to every existing audio source.
    session.audioCaptureCallback = audioCaptureCallback;
    for (int i = 0, size = session.sources.size(); i < size; i++) {
      MediaSource source = session.sources.valueAt(i);
      if (source instanceof BaseAudioSource) {
        ((BaseAudioSource) source).setAudioCaptureCallback(audioCaptureCallback);
      }
    }
  }

  private void applyStreamingMute(boolean muted, int flags) {
    this.muted = muted;
    // Native code is told 1 only when muting with non-zero flags and 0 when unmuting; muting with
    // flags 0 leaves native state as it was.
    if (this.muted && flags != 0) {
      PSJNILib.onStreamingMute(1);
    } else if (!this.muted) {
      PSJNILib.onStreamingMute(0);
    }
    for (int i = 0, size = session.sources.size(); i < size; i++) {
      MediaSource source = session.sources.valueAt(i);
      if (source instanceof AudioRecordSource) {
        ((AudioRecordSource) source).toggleMute(muted);
      }
    }
    // Every AacEncoder also gets the mute state and flags for its bit rate change.
    for (int i = 0, size = session.encoders.size(); i < size; i++) {
      MediaEncoder encoder = session.encoders.valueAt(i);
      if (encoder instanceof AacEncoder) {
        ((AacEncoder) encoder).changeBitrate(muted, flags);
      }
    }
  }

  private void applyAec(boolean enabled) {
    // Unchanged values return at once, so the library toggle is not repeated.
    if (enabled == aecEnabled) {
      return;
    }
    aecEnabled = enabled;
    LibAecNative.APMToggleAec(enabled);
    // The library is always switched, but existing audio sources are switched only while
    // streaming() is true.
    if (streaming()) {
      for (int i = 0, size = session.sources.size(); i < size; i++) {
        MediaSource source = session.sources.valueAt(i);
        if (source instanceof BaseAudioSource) {
          ((BaseAudioSource) source).setAecEnabled(enabled);
        }
      }
    }
  }

  private void applyFixedGain(float gainPercents) {
    for (int i = 0, size = session.sources.size(); i < size; i++) {
      MediaSource source = session.sources.valueAt(i);
      if (source instanceof AudioRecordSource) {
        ((AudioRecordSource) source).setGain(gainPercents);
      }
    }
  }

  private void applyVerticalFlip(boolean flipVertical) {
    flipVerticalSet = true;
    this.flipVertical = flipVertical;
    for (int i = 0, size = session.encoders.size(); i < size; i++) {
      MediaEncoder encoder = session.encoders.valueAt(i);
      // Every VideoEncoder is given the flip value through requestKeyFrame.
      if (encoder instanceof VideoEncoder) {
        ((VideoEncoder) encoder).requestKeyFrame(flipVertical);
      }
    }
  }

  /**
   * The argument is a scale type; only PreviewVideoEncoder instances are updated, with a crop of
   * 0.
   */
  private void applyEncoderParam(int rotation) {
    for (int i = 0, size = session.encoders.size(); i < size; i++) {
      MediaEncoder encoder = session.encoders.valueAt(i);
      if (encoder instanceof PreviewVideoEncoder) {
        ((PreviewVideoEncoder) encoder).setScaleType(rotation, 0);
      }
    }
  }

  private void applyEncoderRotation(int rotation) {
    for (int i = 0, size = session.encoders.size(); i < size; i++) {
      MediaEncoder encoder = session.encoders.valueAt(i);
      if (encoder instanceof VideoEncoder) {
        ((VideoEncoder) encoder).setScaleType(rotation, 0);
      }
    }
  }

  /**
   * Both values go unchanged to every VideoEncoder.
   */
  private void applyEncoderParams(int scaleType, int customCrop) {
    for (int i = 0, size = session.encoders.size(); i < size; i++) {
      MediaEncoder encoder = session.encoders.valueAt(i);
      if (encoder instanceof VideoEncoder) {
        ((VideoEncoder) encoder).setScaleType(scaleType, customCrop);
      }
    }
  }

  private void applyPauseScreencast(boolean pause) {
    for (int i = 0, size = session.sources.size(); i < size; i++) {
      MediaSource source = session.sources.valueAt(i);
      if (source instanceof ScreencastSource) {
        final ScreencastSource source1 = (ScreencastSource) source;
        source1.setFrameListening(!pause);
      }
    }
  }

  private void setEglCaptureSize(EGLContext eglContext, int width, int height) {
    session.inputSize = new EglContextInfo(eglContext, width, height);
    VideoEncoder encoder = session.videoEncoder;
    if (encoder != null) {
      encoder.setGlContext(eglContext, width, height);
    }
    ExternalVideoSource externalSource = session.externalSource;
    if (externalSource != null) {
      externalSource.setInputVideoSize(width, height);
    }
  }

  private void applyNoRealCapErrThreshold(long minNoRealCapErrMs) {
    // Does nothing when the session has no screencast source.
    if (session.screencastSource != null) {
      session.screencastSource.setTimestampOffset(minNoRealCapErrMs);
    }
  }

  /**
   * Snapshot built by getStatus from native statistics, the push status table and the static
   * counters.
   */
  public static class Status {
    public final int dataBr;
    public final int netBr;
    public final int pushStatus;
    public final double measuredFrameRate;
    public final int expectBr;
    public final int delayMs;
    public final int totalSendFrames;
    public final long totalSentBytes;
    public final double plr;
    public final int droppedFrames;

    public Status(int dataBr, int netBr, int delayMs, int pushStatus, double measuredFrameRate,
                  int expectBr, int totalSendFrames, long totalSentBytes, double plr) {
      this.dataBr = dataBr;
      this.netBr = netBr;
      this.delayMs = delayMs;
      this.pushStatus = pushStatus;
      this.measuredFrameRate = measuredFrameRate;
      this.expectBr = expectBr;
      this.totalSendFrames = totalSendFrames;
      this.totalSentBytes = totalSentBytes;
      this.plr = plr;
      // droppedFrames is always 0.
      droppedFrames = 0;
    }
  }

  // reports push status transitions of a sink, then whether its delay crossed the threshold
  private void notifySinkStatus(int pslId, int status, int oldStatus, TranscoderCallbacks.StatusCallback listener) {
    // Unchanged statuses fire nothing, so the delay check below also runs only when the status
    // changed.
    if (oldStatus == status) {
      return;
    }
    // -1 fires a capture callback. 0 fires a network callback when it follows 12, a capture
    // callback when it follows -1, 31 or 32, and nothing after any other value. 12 fires a network
    // callback, 31 and 32 capture callbacks, and other values none. Example: 12 then 0 calls
    // onNetworkStatusChanged with status 0.
    if (status != -1) {
      if (status == 0) {
        if (oldStatus != -1) {
          if (oldStatus == 12) {
            listener.onNetworkStatusChanged(pslId, status);
          } else if (oldStatus == 31 || oldStatus == 32) {
            listener.onCaptureStatusChanged(pslId, status);
          }
        } else {
          listener.onCaptureStatusChanged(pslId, status);
        }
      } else if (status == 12) {
        listener.onNetworkStatusChanged(pslId, status);
      } else if (status == 31 || status == 32) {
        listener.onCaptureStatusChanged(pslId, status);
      }
    } else {
      listener.onCaptureStatusChanged(pslId, status);
    }

    // Fires only when the delay crosses the threshold, for example with threshold 2000 and flag
    // false, 2500 ms sets the flag and fires; a later 2600 ms leaves it set and fires nothing.
    int delayMs = PSJNILib.getdelayms();
    boolean delayTooLarge = delayMs >= largeDelayThresholdMs;
    boolean largeDelayFlag = largeDelayFlags.get(pslId, false);
    largeDelayFlags.put(pslId, delayTooLarge);
    if (delayTooLarge != largeDelayFlag) {
      // Sent to statusCallbacks directly rather than to the listener argument.
      statusCallbacks.onDelayTooLarge(pslId, delayMs);
    }
  }

  private void checkSinkStatus() {
    // Runs every second on the executor and skips all sinks while not streaming.
    if (!streaming()) {
      return;
    }
    for (int i = 0, size = session.sinks.size(); i < size; i++) {
      int pslId = session.sinks.keyAt(i);
      int pushStatus = getPushStatus(pslId);
      // A sink with no previous tick counts as 0, so a first reading of 0 fires nothing and a
      // first -1 fires a capture callback.
      int lastStatus = lastPushStatuses.get(pslId, 0);
      lastPushStatuses.put(pslId, pushStatus);
      notifySinkStatus(pslId, pushStatus, lastStatus, statusCallbacks);
      // Every non-zero status is logged on every tick, not just on change.
      if (pushStatus != 0) {
        PSLog.e(TAG, "statusCheckTask bad status of sink " + pslId + ": " + pushStatus);
      }
    }
  }

  private void postIAEventInternal(int sinkId, String event, long timestamp) {
    // Only sink 0 events are queued while streaming has not started; the timestamp is not kept,
    // and queued events are later sent with 0.
    if (sinkId == 0) {
      if (session.streamingStarted) {
        PSJNILib.postIAEvent(sinkId, event, timestamp);
      } else {
        // hold events until prepared
        pendingInstantEvents.add(event);
      }
    } else {
      PSJNILib.postIAEvent(sinkId, event, timestamp);
    }
  }

  synchronized void flushPendingInstantEvents(boolean sendEvents) {
    PSLog.s(TAG, "flushPendingInstantStreamEvents " + pendingInstantEvents.size() + " events");
    // With sendEvents false the queued events are discarded; either way the queue ends empty.
    if (sendEvents) {
      for (String event : pendingInstantEvents) {
        PSJNILib.postIAEvent(0, event, 0);
      }
    }
    pendingInstantEvents.clear();
  }

  void startStatusCheck() {
    PSLog.s(TAG, "startStatusCheck");
    // Does not schedule a second check while one is running; the first check runs after one
    // second.
    if (statusCheckTask != null) {
      return;
    }
    statusCheckTask = executor.scheduleWithFixedDelay(this::checkSinkStatus, 1, 1, TimeUnit.SECONDS);
  }

  void stopStatusCheck() {
    PSLog.s(TAG, "stopStatusCheck");
    if (statusCheckTask != null) {
      // Cancelled without interrupting a check in progress, and set to null so startStatusCheck
      // can schedule again.
      statusCheckTask.cancel(false);
      statusCheckTask = null;
    }
  }

  private Integer addSinkInternal(int sinkId, TranscoderConfigV2.SinkFormat params) throws Exception {
    // Uses previewMode and sourceFormat as they are when the executor runs, not when addSink was
    // called.
    return session.handleAddStreaming(1, sinkId, new StreamingConfig(previewMode, sourceFormat, params));
  }

  private void runScreenshot(ScreenshotTask task) {
    doScreenshot(task);
  }

  /**
   * Synchronized with scheduling, cancelling and destroy, so the presence check and the final
   * removal see a consistent task map.
   */
  private synchronized void doScreenshot(ScreenshotTask task) {
    PSLog.s(TAG, "doScreenshot " + task.getId() + " " + task.getPath() + " " + PIiLiveBaseJNI.getPzvt());
    if (screenshotTasks.indexOfKey(task.getId()) < 0) {
      PSLog.s(TAG, "doScreenshot canceled " + task.getId());
      return;
    }
    FileOutputStream fos = null;
    try {
      Bitmap bitmap = saveFrame();
      // No bitmap means no preview; the task gets neither onSaved nor onError, but is still
      // removed in the finally block.
      if (bitmap == null) {
        PSLog.e(TAG, "doScreenshot bitmap is null");
        return;
      }
      fos = new FileOutputStream(task.getPath());
      // PNG output is lossless, so the quality value 90 has no effect on the file.
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
      task.onSaved();
    } catch (IOException e) {
      PSLog.e(TAG, "doScreenshot compress fail " + ExceptionUtils.getStackTrace(e));
      task.onError(e);
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ignored) {
        }
      }
      // Always removes the task, whether it was saved, failed or had no bitmap, so it cannot run
      // or be cancelled twice.
      screenshotTasks.delete(task.getId());
    }
  }

  // </editor-fold>
}
