/*
 * Coordinates a media streaming pipeline: it keeps the media sources, encoders and sinks in
 * id-keyed maps, and builds, pauses, rebuilds and tears them down in response to start, stop, add,
 * remove, reconfigure and destroy requests and to events delivered through PslStreamingCallback.
 * The package-private entry points queue their work onto the shared executor, while preview and
 * view work is run synchronously on the main thread with an 8-second limit. Encoder creation,
 * changes, routing and stops are written as JSON Cmd messages and fed back through handlePslEvent,
 * the same path external events take. Every lifecycle step first asks TranscoderState for a state
 * change and quietly aborts when that is refused. A stop with a single sink parks it as
 * pendingSink, and the next start rebuilds it.
 */
package com.ixnefen.transcoder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.ixnefen.third_party.CameraEnumerator;
import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.EglBaseFactory;
import com.ixnefen.third_party.ThreadUtils;
import com.ixnefen.transcoder.PslStreamingCallback.Cmd;
import com.ixnefen.transcoder.PslStreamingCallback.Params;
import com.ixnefen.transcoder.camera.CameraSource;
import com.ixnefen.transcoder.encoder.AacEncoder;
import com.ixnefen.transcoder.encoder.MediaEncoder;
import com.ixnefen.transcoder.encoder.OpusAudioEncoder;
import com.ixnefen.transcoder.encoder.PassthroughAudioEncoder;
import com.ixnefen.transcoder.encoder.PreviewVideoEncoder;
import com.ixnefen.transcoder.encoder.VideoEncoder;
import com.ixnefen.transcoder.functions.Action0;
import com.ixnefen.transcoder.ids.MediaSink;
import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.source.AudioRecordSource;
import com.ixnefen.transcoder.source.BaseAudioSource;
import com.ixnefen.transcoder.source.ExternalAudioSource;
import com.ixnefen.transcoder.source.ExternalVideoSource;
import com.ixnefen.transcoder.source.FormatVideoSource;
import com.ixnefen.transcoder.source.MediaSource;
import com.ixnefen.transcoder.source.OboeAudioSource;
import com.ixnefen.transcoder.source.ScreencastSource;
import com.ixnefen.transcoder.source.VideoSource;
import com.ixnefen.transcoder.utils.AmplitudeListener;
import com.ixnefen.transcoder.utils.CaptureSize;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.EglContextInfo;
import com.ixnefen.transcoder.utils.ExceptionUtils;
import com.ixnefen.transcoder.utils.LogUtil;
import com.ixnefen.transcoder.utils.PreviewCallbackList;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TranscoderCore is created and defined by
 * api of transcoder
 * Functionality
 * 1. store and manage all the resources related to transcoder
 * 2. drive TranscoderCore state by start stop addSource addStream
 * 3. convert inputs from source to outputs (handler for media data to sink)
 * 4. accept and response to inputs from plsStreaming
 */
public class TranscoderCore implements PslStreamingCallback.Callback, VideoEncoder.EncoderListener {

  /**
   * handleStop and handleStart switch on these values: 1 keeps the sinks and only turns video push
   * off and on, 2 changes nothing, and any other value suspends the sink and later rebuilds it.
   */
  public static final int STOP_ALL = 1;
  public static final int STOP_VIDEO_PUSH = 3;
  public static final int STOP_AUDIO_PUSH = 2;

  public static final int DEFAULT_FPS = 10;

  public static final int DEFAULT_BITRATE = 100;

  private static final String LOG_TAG = "Transcoder";

  /**
   * Matches the whole CHANGE_ENCODE_PARAM string, for example "BR=800,FPS=15,RES=640x360", which
   * yields bitrate 800, fps 15, width 640 and height 360 in groups 1 to 4.
   */
  private final static Pattern PARAMS_PATTERN = Pattern.compile("BR=(\\d*),FPS=(\\d*),RES=(\\d*)x(\\d*)");
  final SetPushConfigInterface pushConfigCallback;
  /**
   * One shared list is handed to every preview-capable source, so listeners survive source
   * re-creation and are cleared only in handleDestroy.
   */
  final PreviewCallbackList previewCallback = new PreviewCallbackList();
  final Context appContext;
  /**
   * Sources, encoders and sinks are keyed by their own ids, so that commands, which carry only
   * ids, can find the objects they act on.
   */
  final SparseArray<MediaSource> sources = new SparseArray<>(2);
  final SparseArray<MediaEncoder> encoders = new SparseArray<>(2);
  final SparseArray<MediaSink> sinks = new SparseArray<>(1);
  private final ViewGroup container;
  private final boolean legacyCodec;
  private final AmplitudeListener encoderStats;
  private final FramePreprocessor preprocessor;
  private final TranscoderState transitionGuard;
  private final Handler mainHandler;
  private final int cameraFacing;
  private final int screenRotation;
  private final ScheduledExecutorService executor;
  /**
   * These volatile fields hold the current instance of each special source or encoder. They are
   * also registered in the maps above, and releaseResources snapshots and nulls them before the
   * maps are emptied.
   */
  volatile ScreencastSource screencastSource;
  volatile ExternalAudioSource captureSource;
  volatile ExternalVideoSource externalSource;
  volatile PreviewVideoEncoder previewEncoder;
  volatile VideoSource videoSource;
  /**
   * Set by suspend and cleared by resume or by removing the streaming while suspended.
   */
  volatile boolean pushing;
  /**
   * True once a streaming-started event has been reported. It makes the next start report 2001
   * instead of 2000, and it is reset when the sink is suspended or the last sink is removed.
   */
  volatile boolean streamingStarted;
  volatile Transcoder transcoder;
  private EglBase eglBase;
  /**
   * Action of the most recent stop. It is consumed and reset to 0 by handleStart, and it selects
   * the next state in handleAddStreaming and handleRemoveStreaming.
   */
  private int lastStopAction;
  /**
   * Last known capture parameters and input video size. They are applied to external sources when
   * those are created after the values arrived.
   */
  CaptureSize captureSize;
  EglContextInfo inputSize;
  /**
   * The single sink saved by releaseSink during a suspend. It still counts in getStreamingCount
   * and is rebuilt by rebuildSink.
   */
  private MediaSink pendingSink;
  /**
   * Set by requestStop and cleared by the next camera preview start, which then sets skip-frames
   * mode 6 on every video encoder.
   */
  private boolean startPending;
  /**
   * Media type used for video lookups and routing: 1 for camera or external input, 3 for
   * screencast, chosen by startCapture.
   */
  private int videoMode = 1;
  volatile VideoEncoder videoEncoder;
  TranscoderCallbacks.AudioCaptureCallback audioCaptureCallback;
  TranscoderCallbacks.VideoEncoderEvents videoEncoderEvents;

  /**
   * The EGL context is created on the executor before anything else and is shared by camera,
   * screencast and encoders. If creating it fails, error 1008 is reported and the constructor
   * returns before the external source is registered and before this object subscribes to
   * PslStreamingCallback.
   */
  TranscoderCore(Context context, ViewGroup container, ExternalVideoSource videoSource, FramePreprocessor preprocessor,
                 ScheduledExecutorService executor,
                 AmplitudeListener encoderStats, int cameraFacing) {
    this.executor = executor;
    lastStopAction = 0;
    mainHandler = new Handler(Looper.getMainLooper());
    transitionGuard = new TranscoderState();
    this.appContext = context;
    this.container = container;
    // Codec API level 16 marks a legacy device. It blocks screencast and is passed on to push
    // configuration and the GL camera source.
    legacyCodec = DeviceUtil.codecApiLevel(context) == 16;
    this.preprocessor = preprocessor;
    this.cameraFacing = cameraFacing;
    screenRotation = getDisplayRotation();
    this.encoderStats = encoderStats;
    pushConfigCallback = null;
    if (!DeviceUtil.noGL()) {
      try {
        // Runs EglBaseFactory.create at the front of the executor queue and waits up to 8000 ms
        // for it. A null result is turned into an exception so the cleanup below handles it.
        eglBase = ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore Create EglBase", executor, 8000L,
                (Callable<EglBase>) EglBaseFactory::create);
        if (eglBase == null) throw new NullPointerException("Create EglBase fail");
      } catch (Exception e) {
        if (eglBase != null) {
          eglBase.release();
          eglBase = null;
        }
        Transcoder.onError(e, 1008);
        return;
      }
    }
    // An externally supplied video source is registered under its own id, so findSource and
    // getSourceBySink can reach it before any streaming is added.
    externalSource = videoSource;
    if (externalSource != null) sources.put(externalSource.getId(), externalSource);
    PslStreamingCallback.register(this);
  }

  /**
   * Linear scan that returns the first source whose mode and media type both match, or null. For
   * example, findSource(2, 8) finds the audio source created for tcsMode 8.
   */
  private MediaSource findSource(int type, int tcsMode) {
    for (int i = 0, size = sources.size(); i < size; i++) {
      MediaSource source = sources.valueAt(i);
      if (source.getMode() == tcsMode && source.getType() == type) {
        return source;
      }
    }
    return null;
  }

  /**
   * Media types 1 and 3 resolve through the sink's video source id, and any other type through its
   * audio source id. A missing sink or source is logged and yields null.
   */
  private MediaSource getSourceBySink(int mediaType, int sinkId) {
    MediaSink sink = sinks.get(sinkId);
    if (sink == null) {
      PSLog.e(LOG_TAG, "getSourceBySink fail, no such sink " + sinkId + ", Sinks: " + sinks);
      return null;
    }
    MediaSource source;
    if (mediaType == 1 || mediaType == 3) {
      source = sources.get(sink.getSourceId());
    } else {
      source = sources.get(sink.getAudioSourceId());
    }
    if (source == null) {
      PSLog.e(LOG_TAG, "getSourceBySink fail, no " + LogUtil.mediaType(mediaType) + " source for sink " + sinkId + ", Sources: " + sources);
      return null;
    }
    return source;
  }

  /**
   * Drops the live sink but keeps it as pendingSink, so getStreamingCount still counts it and
   * resume can rebuild it with the same settings.
   */
  private void suspend() {
    releaseSink();
    streamingStarted = false;
    pushing = true;
  }

  private void resume() {
    rebuildSink();
    pushing = false;
  }

  /**
   * Calls the native switch once per registered sink with 0. With no sinks, nothing is called.
   */
  private void disableVideoPush() {
    for (int i = 0, size = sinks.size(); i < size; i++) {
      PSJNILib.EnableVideoPush(0);
    }
  }

  /**
   * Mirror of disableVideoPush that passes 1 once per registered sink.
   */
  private void enableVideoPush() {
    for (int i = 0, size = sinks.size(); i < size; i++) {
      PSJNILib.EnableVideoPush(1);
    }
  }

  private void stopSources() {
    if (screencastSource != null) screencastSource.stop();
    if (videoSource != null) videoSource.stop();
    if (externalSource != null) externalSource.stop();
  }

  /**
   * When an encoder that feeds an ExternalVideoSource gets a new input surface, the source is told
   * before and after the restart so it can move its rendering to that surface.
   */
  @Override
  public void onEncoderCreated(VideoEncoder encoder, Surface surface) {
    MediaSource source = encoder.getSource();
    if (source instanceof ExternalVideoSource) {
      ((ExternalVideoSource) source).onEncoderPreRestart(encoder, surface);
    }
  }

  @Override
  public void onEncoderReplaced(VideoEncoder encoder, Surface surface) {
    MediaSource source = encoder.getSource();
    if (source instanceof ExternalVideoSource) {
      ((ExternalVideoSource) source).onEncoderPostRestart(encoder, surface);
    }
  }

  /**
   * Reads and nulls the volatile fields first, so other threads stop using these objects. Views
   * are then torn down synchronously on the main thread, before the maps are emptied and
   * everything else is released.
   */
  private void releaseResources() {
    final ExternalVideoSource externalSrc = externalSource;
    externalSource = null;
    captureSource = null;
    final CameraSource videoSrc = this.videoSource instanceof CameraSource ? (CameraSource) this.videoSource : null;
    this.videoSource = null;

    final PreviewVideoEncoder previewEnc = previewEncoder;
    previewEncoder = null;
    if (previewEnc != null) {
      // The preview encoder is taken out of the map because releasePreview releases it, so the
      // encoder loop below does not release it a second time.
      encoders.remove(previewEnc.getId2());
    }
    // Main-thread teardown runs only when there is a preview-bearing object. It blocks this thread
    // for at most 8000 ms.
    if (externalSrc != null || previewEnc != null || videoSrc != null) {
      ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore doDestroy", mainHandler, 8000, () -> releasePreview(externalSrc, videoSrc, previewEnc));
    }
    for (int i = 0, size = sources.size(); i < size; i++) {
      sources.valueAt(i).destroy();
    }
    sources.clear();

    for (int i = 0, size = encoders.size(); i < size; i++) {
      encoders.valueAt(i).release2();
    }
    encoders.clear();

    for (int i = 0, size = sinks.size(); i < size; i++) {
      sinks.valueAt(i).release();
    }
    sinks.clear();

    if (eglBase != null)
      eglBase.release();
  }

  /**
   * Undoes the last stop. After action 1 the sources are restarted and video push is turned back
   * on. After action 2 nothing happens. Otherwise capture restarts and the parked sink is rebuilt.
   * The stored action is cleared before the state check, so a refused transition still consumes
   * it.
   */
  private void handleStart() {
    PSLog.s(LOG_TAG, "handleStart, lastStopAction " + LogUtil.stopAction(lastStopAction) + ", " + transcoder.sinkRequests.size() + " streams");
    int stop = lastStopAction;
    lastStopAction = 0;
    switch (stop) {
      case 1: {
        if (!transitionGuard.changeStateTo(3)) return;
        startCapture();
        enableVideoPush();
        break;
      }
      case 2:
        break;
      default: {
        // With no parked sink the target is state 1, otherwise state 3, the same state
        // handleAddStreaming moves to when a sink exists.
        if (!transitionGuard.changeStateTo(pendingSink == null ? 1 : 3)) return;
        startCapture();
        resume();
        break;
      }
    }
    PSLog.s(LOG_TAG, "handleStart finish");
  }

  /**
   * Starts capture only when the preview mode is 1 or 2 and a source format exists. An external
   * video source takes priority. Otherwise the format's video type picks camera (videoMode 1),
   * screencast (type 2) or screencast plus an optional camera preview (type 3), and the last two
   * set videoMode 3.
   */
  private void startCapture() {
    if ((transcoder.previewMode == 1 || transcoder.previewMode == 2) && transcoder.sourceFormat != null) {
      if (externalSource != null) {
        videoMode = 1;
        startPreview(externalSource);
      } else {
        switch (transcoder.sourceFormat.videoType()) {
          default -> {
            videoMode = 1;
            startPreviewCamera(transcoder.previewMode, transcoder.sourceFormat, previewCallback);
          }
          case 2 -> {
            videoMode = 3;
            startScreencast(transcoder.previewMode, transcoder.sourceFormat);
          }
          case 3 -> {
            if (transcoder.sourceFormat.screencastWithCameraPreviewFormat() != null)
              startPreviewCamera(transcoder.previewMode, transcoder.sourceFormat.screencastWithCameraPreviewFormat(), previewCallback);
            videoMode = 3;
            startScreencast(transcoder.previewMode, transcoder.sourceFormat);
          }
        }
      }
    }
  }

  /**
   * Converts the default display's rotation constant into degrees, for example ROTATION_90 becomes
   * 90. It falls back to 0 when no window manager is available or the constant is unknown.
   */
  private int getDisplayRotation() {
    WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    if (wm == null)
      return 0;
    switch (wm.getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_180:
        return 180;
      case Surface.ROTATION_270:
        return 270;
      case Surface.ROTATION_90:
        return 90;
      case Surface.ROTATION_0:
      default:
        return 0;
    }
  }

  /**
   * Acts only when exactly one sink exists. It stops that sink's encoders through stopVE and
   * stopAE commands, releases the native packer and clears the map without releasing the sink
   * object, which stays in pendingSink.
   */
  private void releaseSink() {
    if (sinks.size() == 1) {
      MediaSink sink = sinks.valueAt(0);
      pendingSink = sink;
      sendStopEncoders(sink.getId2(), sink.getVideoEncoderId(), sink.getAudioEncoderId());
      PSJNILib.releaseEncoderPacker(0);
      sinks.clear();
    }
  }

  /**
   * If MediaSink.create returns null, pendingSink stays set, so the streaming count keeps
   * including it.
   */
  private void rebuildSink() {
    if (pendingSink != null) {
      // The new sink is created with sinkId -1, so it may get a different id than pendingSink. The
      // encoder commands below target the new sink's id and reuse the old encoder ids.
      final MediaSink sink = MediaSink.create(pendingSink.getSinkType(), -1, pendingSink.getSession().getTcsMode(),
              pendingSink.getSourceId(), pendingSink.getAudioSourceId(), pendingSink.getSession(),
              pendingSink.getConfig(), pendingSink.getSession().getSinkFormat().fpsReportInterval());
      if (sink == null) return;
      sinks.put(sink.getId2(), sink);
      sendEncoderCommand(sink.getId2(), pendingSink.getVideoEncoderId(), pendingSink.getAudioEncoderId(),
              pendingSink.getSession().getTcsMode(), pendingSink.getConfig());
      pendingSink = null;
    }
  }

  /**
   * Adopts the given source only when no external source is held yet. Either way the current
   * external source receives the shared preview callbacks and is started.
   */
  void startPreview(ExternalVideoSource vSrc) {
    PSLog.s(LOG_TAG, "startPreview with ext vsrc " + vSrc.getId());
    if (externalSource == null) {
      externalSource = vSrc;
      if (inputSize != null)
        externalSource.setInputVideoSize(inputSize.width, inputSize.height);
      sources.put(externalSource.getId(), externalSource);
    }
    externalSource.setPreviewCallback(previewCallback);
    externalSource.start();
  }

  /**
   * Called from the streaming layer's thread. The event is only logged there and then processed on
   * the executor, in order with the other queued lifecycle work.
   */
  @Override
  public void onPslEvent(int pslId, int type, int data1, Params params) {
    PSLog.s(LOG_TAG, "onPslEvent " + LogUtil.pslEvent(type) + "@" + pslId + " " + data1 + " " + params);
    executor.execute(() -> dispatchPslEvent(pslId, type, data1, params));
  }

  /**
   * Reports 2000 for the first start and 2001 for any later one while streamingStarted stays true,
   * then flushes the queued instant events with a true flag.
   */
  private void onStreamingStarted(int sinkId) {
    transcoder.statusCallbacks.onStreamingEvent(sinkId, streamingStarted ? 2001 : 2000);
    streamingStarted = true;
    transcoder.flushPendingInstantEvents(true);
  }

  /**
   * With no streams, any action is treated as 0. Action 1 moves to state 4, turns video push off
   * and stops the sources while keeping sinks and encoders. Action 2 only records the action.
   * Other actions move to state 0, park the sink and stop the sources.
   */
  private void handleStop(int action) {
    PSLog.s(LOG_TAG, "handleStop");
    lastStopAction = action;
    if (getStreamingCount() == 0) {
      lastStopAction = 0;
    }
    switch (lastStopAction) {
      case 1:
        if (!transitionGuard.changeStateTo(4)) return;
        disableVideoPush();
        stopSources();
        break;
      case 2:
        break;
      default:
        if (!transitionGuard.changeStateTo(0)) return;
        suspend();
        stopSources();
        break;
    }
    PSLog.s(LOG_TAG, "handleStop finish");
  }

  /**
   * Marks a start as pending before stopping, so the next camera preview start switches video
   * encoders to skip-frames mode 6.
   */
  private void requestStop(int action) {
    startPending = true;
    handleStop(action);
  }

  /**
   * Detaches the encoder from its source. When removeEncoder returns true, the source is also
   * removed from the map and destroyed. The encoder is then released and removed. An unknown id is
   * only logged.
   */
  private void destroyEncoder(int encoderId) {
    MediaEncoder enc = encoders.get(encoderId);
    if (enc == null) {
      PSLog.e(LOG_TAG, "destroyEncoder fail, no such encoder " + encoderId + ", Encoders " + encoders);
      return;
    }
    MediaSource src = sources.get(enc.getSourceId());
    if (src != null && src.removeEncoder(enc)) {
      sources.remove(src.getId());
      src.destroy();
    }
    enc.release2();
    encoders.remove(encoderId);
  }

  /**
   * Counts the live sinks plus a parked one, so a suspended streaming still counts as 1.
   */
  int getStreamingCount() {
    return sinks.size() + (pendingSink == null ? 0 : 1);
  }

  /**
   * Blocks the executor thread until the sink id from addStreaming is available. A null id skips
   * the work, and an exception is logged instead of being thrown.
   */
  private void applyReconfigure(Future<Integer> futurePslId, int tcsMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat) {
    try {
      Integer pslId = futurePslId.get();
      if (pslId != null) {
        handleReconfigure(pslId, tcsMode, sourceFormat, sinkFormat);
      }
    } catch (Exception e) {
      PSLog.e(LOG_TAG, "get futurePslId fail: " + ExceptionUtils.getStackTrace(e));
    }
  }

  /**
   * Looks up the id among video encoders only and calls pause on it. A non-video or missing
   * encoder is logged and ignored.
   */
  private void requestKeyFrame(int encoderId) {
    MediaEncoder encoder = encoders.get(encoderId);
    if (!(encoder instanceof VideoEncoder)) {
      PSLog.e(LOG_TAG, "requestKeyFrame fail, no such video encoder " + encoderId + ", Encoders " + encoders);
      return;
    }
    ((VideoEncoder) encoder).pause();
  }

  /**
   * Executor-side body of addStreaming: type 0 with sink id -1 lets MediaSink.create choose the
   * id, and the resulting id or -1 becomes the Future's value.
   */
  private Integer addStreamingSync(StreamingConfig streamingConfig) throws Exception {
    return handleAddStreaming(0, -1, streamingConfig);
  }

  /**
   * Called from startCapture with the preview mode as tcsMode. It creates the camera source once,
   * preferring the GL camera source when an EGL context exists. It then starts the source, adds a
   * preview encoder once on the main thread, and finally applies any pending skip-frames switch.
   */
  private void startPreviewCamera(int tcsMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderCallbacks.PreviewCallback previewCallback) {
    if (videoSource == null) {
      int cameraId = sourceFormat.defaultCamera();
      // Falls back to the other camera: a missing id 1 tries 0, and any other missing id tries 1.
      // If both are missing, error 1001 is reported.
      if (CameraEnumerator.findCamera(cameraId) == null) {
        cameraId = cameraId == 1 ? 0 : 1;
      }
      if (CameraEnumerator.findCamera(cameraId) == null) {
        Transcoder.onError(new RuntimeException("No such camera"), 1001);
        return;
      }
      // Without GL, the view-based camera source must be built on the main thread. The result flag
      // tells whether that ran within the 8000 ms wait, and if it did not, error 1006 is reported.
      if (DeviceUtil.noGL() || eglBase == null) {
        boolean[] result = new boolean[1];
        int rotation = appContext instanceof Activity ? ((Activity) appContext).getWindowManager().getDefaultDisplay().getRotation() : 0;
        final int camera = cameraId;
        ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore startPreview", mainHandler, 8000, () -> {
          createPreviewSource(tcsMode, rotation, sourceFormat, camera, result);
        });
        if (!result[0]) {
          Transcoder.onError(new RuntimeException(""), 1006);
          return;
        }
      } else {
        // The GL-backed camera source shares the EGL context and preprocessor, and it is the type
        // the preview encoder below casts videoSource to.
        videoSource = new com.ixnefen.transcoder.source.CameraSource(appContext, tcsMode,
                1, eglBase.getEglBaseContext(), sourceFormat,
                cameraId, preprocessor, legacyCodec);
      }
      PSLog.s(LOG_TAG, "startPreview create vsrc " + videoSource.getId());
      sources.put(videoSource.getId(), videoSource);
    }
    PSLog.s(LOG_TAG, "startPreview with vsrc " + videoSource.getId());
    videoSource.start();
    // The preview encoder is created only once and only with GL. Its view is built and attached on
    // the main thread by doStartPreview, and a wait that does not complete reports error 1006.
    if (previewEncoder == null && !DeviceUtil.noGL() && eglBase != null) {
      previewEncoder = new PreviewVideoEncoder(tcsMode, videoSource.getId(), -1, transcoder.viewContainer,
              eglBase.getEglBaseContext(), (com.ixnefen.transcoder.source.CameraSource) videoSource, previewCallback, sourceFormat, preprocessor.needRotateDisplay());
      previewEncoder.setScaleType(transcoder.previewScaleType, 0);
      boolean[] result = new boolean[1];
      ThreadUtils.invokeAtFrontUninterruptibly("TranscoderCore startPreview", mainHandler, 8000, () -> doStartPreview(result));
      if (!result[0]) {
        Transcoder.onError(new RuntimeException(""), 1006);
        return;
      }
    }
    if (startPending) {
      startPending = false;
      notifyEncoders(6);
    }
  }

  private void dispatchPslEvent(int pslId, int type, int data1, Params params) {
    handlePslEvent(pslId, type, data1, params);
  }

  /**
   * Returns early, without waiting on the Future, when nothing is streaming. Otherwise it blocks
   * like applyReconfigure and skips the removal on a null id or an exception.
   */
  private void applyRemoveStreaming(Future<Integer> futurePslId, int reason) {
    if (getStreamingCount() == 0) {
      PSLog.e(LOG_TAG, "removeStreaming but no streaming");
      return;
    }
    try {
      Integer pslId = futurePslId.get();
      if (pslId != null) {
        handleRemoveStreaming(pslId, reason);
      }
    } catch (Exception e) {
      PSLog.e(LOG_TAG, "get futurePslId fail: " + ExceptionUtils.getStackTrace(e));
    }
  }

  /**
   * Queues handleStart on the executor, so it runs after any earlier queued add, stop or remove
   * requests.
   */
  void start() {
    PSLog.s(LOG_TAG, "start");
    executor.execute(this::handleStart);
  }

  private static void runAction(Action0 action) {
    if (action != null) {
      action.call();
    }
  }

  /**
   * The streaming count is read here only for logging. The stop itself runs later on the executor.
   */
  void stop(int action) {
    PSLog.s(LOG_TAG, "stop, streamingCount " + getStreamingCount() + ", action " + LogUtil.stopAction(action));
    executor.execute(() -> requestStop(action));
  }

  /**
   * After the state moves to -1, resources and listeners are released, and the callback is posted
   * to the main thread before the executor is shut down. Work still queued behind this task is
   * dropped by shutdownNow.
   */
  private void handleDestroy(Action0 action) {
    PSLog.s(LOG_TAG, "destroy start");
    if (!transitionGuard.changeStateTo(-1)) return;
    releaseResources();
    previewCallback.clearListeners();
    mainHandler.post(() -> runAction(action));
    PSLog.s(LOG_TAG, "destroy finish");
    executor.shutdownNow();
    transcoder = null;
    Transcoder.setInstance(null);
  }

  /**
   * Builds a newAE command from the push config's audio settings, routed to the one sink, and
   * processes it synchronously through handlePslEvent, which ends in createAudioEncoder.
   */
  private void sendNewAudioEncoder(int pslId, int encoderId, PushConfig pushConfig) {
    Cmd cmd = new Cmd();
    cmd.setCmd("newAE");
    Cmd.AEConfig aeConfig = new Cmd.AEConfig();
    aeConfig.setEid(encoderId);
    aeConfig.setFormat(pushConfig.getAEncoderType());
    aeConfig.setBitrate(pushConfig.getABitrate());
    aeConfig.setSamplerate(pushConfig.getASampleRate());
    aeConfig.setChannel(pushConfig.getAChannelNum());
    aeConfig.setElementsize(pushConfig.getAElementSize());
    cmd.setAE(aeConfig);

    cmd.setAE_P(Collections.singletonList(pslId));
    handlePslEvent(pslId, 7, 0, new Params(0, JSON.toJSONString(cmd)));
  }

  /**
   * Runs on the main thread through startPreviewCamera. It builds the non-GL camera source with
   * the view container and sets the result flag that the waiting thread checks.
   */
  void createPreviewSource(int tcsMode, int rotation, TranscoderConfigV2.SourceFormat sourceFormat, int cameraId, boolean[] result) {
    videoSource = new CameraSource(tcsMode, rotation, transcoder.viewContainer, sourceFormat, cameraId);
    result[0] = true;
  }

  /**
   * Sends stopVE for the video encoder id and then stopAE for the audio encoder id. Both end in
   * destroyEncoder, which only logs ids it does not know.
   */
  private void sendStopEncoders(int pslId, int ve, int ae) {
    Cmd cmd = new Cmd();
    cmd.setCmd("stopVE");
    cmd.setEid(ve);
    handlePslEvent(pslId, 7, 0, new Params(0, JSON.toJSONString(cmd)));
    Cmd cmd2 = new Cmd();
    cmd2.setCmd("stopAE");
    cmd2.setEid(ae);
    handlePslEvent(pslId, 7, 0, new Params(0, JSON.toJSONString(cmd2)));
  }

  /**
   * Runs on the main thread. It creates the preview view and attaches the preview encoder to the
   * camera source, then sets the flag the caller waits on.
   */
  private void doStartPreview(boolean[] result) {
    PSLog.s(LOG_TAG, "do startPreview");
    previewEncoder.createPreviewView();
    videoSource.addEncoder(previewEncoder);
    result[0] = true;
  }

  /**
   * Screencast needs a non-legacy codec, API level 21 or higher, media projection permission data
   * and an EGL context. Without any of these, error 1007 is reported. The source is created once
   * and restarted on later calls.
   */
  private void startScreencast(int tcsMode, TranscoderConfigV2.SourceFormat sourceFormat) {
    if (legacyCodec || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || transcoder.sourceFormat.mediaProjectionPermissionResultData() == null || eglBase == null) {
      Transcoder.onError(new RuntimeException("screencast not supported"), 1007);
      return;
    }
    if (screencastSource == null) {
      screencastSource = new ScreencastSource(appContext, tcsMode, eglBase.getEglBaseContext(), sourceFormat);
      PSLog.s(LOG_TAG, "startScreencast create vsrc " + screencastSource.getId());
      sources.put(screencastSource.getId(), screencastSource);
    }
    screencastSource.start();
  }

  /**
   * Passes the mode to setSkipFrames on every video encoder and skips audio encoders.
   */
  void notifyEncoders(int mode) {
    for (int i = 0, size = encoders.size(); i < size; i++) {
      MediaEncoder encoder = encoders.valueAt(i);
      if (encoder instanceof VideoEncoder) {
        ((VideoEncoder) encoder).setSkipFrames(mode);
      }
    }
  }

  void flushVideoEncoders() {
    for (int i = 0, size = encoders.size(); i < size; i++) {
      MediaEncoder encoder = encoders.valueAt(i);
      if (encoder instanceof VideoEncoder) {
        ((VideoEncoder) encoder).drainEncoder();
      }
    }
  }

  /**
   * Runs on the main thread. It destroys the preview views, releases the preview encoder and
   * removes the transcoder's view container from the parent layout.
   */
  private void releasePreview(ExternalVideoSource videoSrc, CameraSource cameraSrc, PreviewVideoEncoder previewEnc) {
    if (videoSrc != null) videoSrc.destroyPreview(true);
    if (cameraSrc != null) cameraSrc.destroyPreview(true);
    if (previewEnc != null) previewEnc.release2();
    container.removeView(transcoder.viewContainer);
  }

  /**
   * Dispatches a decoded command. newVE and newAE need a config and at least one target sink, and
   * changeVE and changeAE need a config. Video routing uses the current videoMode as the media
   * type, and unknown commands are ignored.
   */
  private void handleCommand(int pslId, Cmd cmd) {
    switch (cmd.getCmd()) {
      case "newVE" -> {
        if (cmd.getVE() == null || cmd.getVE_P() == null || cmd.getVE_P().isEmpty()) break;
        createVideoEncoder(cmd.getVE(), cmd.getVE_P());
      }
      case "newAE" -> {
        if (cmd.getAE() == null || cmd.getAE_P() == null || cmd.getAE_P().isEmpty()) break;
        createAudioEncoder(cmd.getAE(), cmd.getAE_P());
      }
      case "changeVE" -> {
        if (cmd.getVE() == null) break;
        changeEncoder(cmd.getVE());
      }
      case "changeAE" -> {
        if (cmd.getAE() == null) break;
        ignoreAudioConfig(cmd.getAE());
      }
      case "stopVE", "stopAE" -> destroyEncoder(cmd.getEid());
      case "routeVEtoP" -> changeSinkEncoder(videoMode, cmd.getPid(), cmd.getEid());
      case "routeAEtoP" -> changeSinkEncoder(2, cmd.getPid(), cmd.getEid());
      case "insertIntra" -> requestKeyFrame(cmd.getEid());
    }
  }

  /**
   * Here audioMode carries the media type: 1 or 3 builds a video source and anything else an audio
   * source, with tcsMode choosing the class. A source is registered only if start returns 0, and
   * unsupported combinations return null. For example, tcsMode 8 with type 2 builds an Oboe or
   * AudioRecord source.
   */
  private MediaSource createSource(int tcsMode, int audioMode, TranscoderConfigV2.SourceFormat sourceFormat, boolean splitMode, float fixedGain) {
    PSLog.s(LOG_TAG, "createSource " + LogUtil.tcsMode(tcsMode) + " " + LogUtil.mediaType(audioMode));
    MediaSource source;
    if (audioMode == 1 || audioMode == 3) {
      switch (tcsMode) {
        case 4:
        case 5:
        case 8:
          source = new FormatVideoSource(tcsMode, audioMode, sourceFormat);
          break;
        case 6:
        case 7:
        case 9:
        case 10:
          // Replaces the external video source field, so later preview, fps and GL-context calls
          // act on this new source.
          externalSource = new ExternalVideoSource(tcsMode, sourceFormat);
          if (inputSize != null) externalSource.setInputVideoSize(inputSize.width, inputSize.height);
          source = externalSource;
          break;
        case 1:
        case 2: {
          return null;
        }
        default:
          return null;
      }
    } else {
      switch (tcsMode) {
        case 1:
        case 8:
        case 9:
        case 10: {
          final BaseAudioSource audioSource;
          // Capture mode 2 selects the Oboe source and any other value selects AudioRecord. Both
          // get the current mute flag and the capture callback.
          if (sourceFormat.audioCaptureMode() == 2) {
            OboeAudioSource oboeSource = new OboeAudioSource(tcsMode, transcoder.aecEnabled, sourceFormat, splitMode, encoderStats);
            oboeSource.toggleMute(transcoder.muted);
            audioSource = oboeSource;
          } else {
            AudioRecordSource recordSource = new AudioRecordSource(tcsMode, transcoder.aecEnabled, sourceFormat, splitMode, fixedGain, encoderStats);
            recordSource.toggleMute(transcoder.muted);
            audioSource = recordSource;
          }
          audioSource.setAudioCaptureCallback(audioCaptureCallback);
          source = audioSource;
          break;
        }
        case 2:
        case 4:
        case 5:
        case 6:
        case 7:
          captureSource = new ExternalAudioSource(tcsMode, sourceFormat);
          captureSource.setAecEnabled(transcoder.aecEnabled);
          captureSource.toggleMute(transcoder.muted);
          // Replays the last known capture parameters, since they may have arrived before this
          // source existed.
          if (captureSize != null)
            captureSource.onStateChanged(captureSize.session, captureSize.sampleRate, captureSize.channels);
          captureSource.setAudioCaptureCallback(audioCaptureCallback);
          source = captureSource;
          break;
        default:
          return null;
      }
    }
    // A source that fails to start is not registered and is not stopped or destroyed here.
    if (source.start() != 0) return null;
    sources.put(source.getId(), source);
    return source;
  }

  /**
   * Finds the video source through the first target sink and builds the encoder from that sink's
   * format. For source modes other than 1 and 2, the encoder also becomes the current videoEncoder
   * with event listener. For modes 6 and 9 with a known input size, it gets the external GL
   * context.
   */
  private void createVideoEncoder(Cmd.VEConfig config, List<Integer> sinks) {
    PSLog.s(LOG_TAG, "createVideoEncoder");
    MediaSource source = getSourceBySink(videoMode, sinks.get(0));
    if (source == null) {
      return;
    }
    final MediaSink sink = this.sinks.get(sinks.get(0));
    if (sink == null) return;
    VideoEncoder videoEncoder = new VideoEncoder(source.getMode(), videoMode, source.getId(), source, this,
            appContext, cameraFacing, screenRotation, preprocessor.needRotateDisplay(),
            sink.getSession().getSinkFormat().inputYuvFormat(), config, eglBase == null ? null : eglBase.getEglBaseContext(), encoderStats, sink.getSession().getSinkFormat().fpsReportInterval());
    videoEncoder.setScaleType(transcoder.streamingScaleType, transcoder.customCrop);
    if (source.getMode() != 1 && source.getMode() != 2) {
      this.videoEncoder = videoEncoder;
      this.videoEncoder.setEventListener(videoEncoderEvents);
      if ((source.getMode() == 6 ||
              source.getMode() == 9) && inputSize != null)
        this.videoEncoder.setGlContext(inputSize.eglContext, inputSize.width, inputSize.height);
    }
    PSLog.s(LOG_TAG, "createVideoEncoder success " + videoEncoder);
    connectEncoder(source, videoEncoder, sinks);
  }

  /**
   * Reuses the sink's audio source, or creates one from the sink's type if none exists. Format 14
   * switches split mode on, and any other format switches it off. Oboe sources get a passthrough
   * encoder, format 14 gets Opus, and everything else gets AAC.
   */
  private void createAudioEncoder(Cmd.AEConfig config, List<Integer> sinks) {
    PSLog.s(LOG_TAG, "createAudioEncoder");
    MediaSource source = getSourceBySink(2, sinks.get(0));
    MediaSink sink = this.sinks.get(sinks.get(0));
    if (sink == null) {
      PSLog.e(LOG_TAG, "create audio encoder fail, no such sink " + sinks.get(0) + ", Sinks " + this.sinks);
      return;
    }
    if (source == null) {
      source = createSource(sink.getType2(), 2, sink.getSession().getSourceFormat(),
              config.getFormat() == 14,
              sink.getSession().getSourceFormat().fixedGain());
      if (source == null) {
        PSLog.e(LOG_TAG, "addStreaming fail, create audio source fail");
        return;
      }
    } else {
      ((BaseAudioSource) source).setSplitMode(config.getFormat() == 14);
    }
    MediaEncoder encoder;
    if (source instanceof OboeAudioSource) {
      encoder = new PassthroughAudioEncoder(source.getMode(), source.getId(), config);
    } else if (config.getFormat() == 14) {
      encoder = new OpusAudioEncoder(source.getMode(), source.getId(), config);
    } else {
      encoder = new AacEncoder(source.getMode(), source.getId(), config, sink.usesJavaAudioEncoder());
    }
    PSLog.s(LOG_TAG, "createAudioEncoder success " + encoder);
    connectEncoder(source, encoder, sinks);
  }

  /**
   * Registers the encoder, attaches every known sink from the list and records the encoder id on
   * each sink by media type. The encoder is linked to the source only if at least one sink was
   * found. If start2 throws, error 1008 is reported before the source link and the flip setting
   * are applied.
   */
  private void connectEncoder(MediaSource src, MediaEncoder enc, List<Integer> pslIds) {
    encoders.put(enc.getId2(), enc);
    boolean sendGainRequest = false, addSource = false;
    for (int pslId : pslIds) {
      MediaSink sink = sinks.get(pslId);
      if (sink != null) {
        enc.addSink2(sink);
        if (enc.getType2() == 1 || enc.getType2() == 3) {
          sink.setVideoEncoderId(enc.getId2());
        } else {
          sink.setAudioEncoderId(enc.getId2());
        }
        addSource = true;
      } else {
        PSLog.e(LOG_TAG, "connectEncoder skip sink " + pslId + ", Sinks " + sinks);
      }
    }
    // A gain request is sent only for a type-1 encoder on a source of mode 1 or 2 while an
    // external video source exists.
    if (enc.getType2() == 1 &&
            (src.getMode() == 1 || src.getMode() == 2) &&
            externalSource != null) {
      sendGainRequest = true;
    }
    try {
      enc.start2(sendGainRequest);
    } catch (Exception e) {
      Transcoder.onError(e, 1008);
      return;
    }
    if (addSource)
      src.addEncoder(enc);
    // Oboe sources get the passthrough encoder's config and target sink ids directly.
    if (src instanceof OboeAudioSource && enc instanceof PassthroughAudioEncoder) {
      ((OboeAudioSource) src).setAeConfig(((PassthroughAudioEncoder) enc).getConfig(), pslIds);
    }
    // Applies a flip setting made before this encoder existed.
    if (enc instanceof VideoEncoder) {
      if (transcoder.flipVerticalSet) {
        ((VideoEncoder) enc).requestKeyFrame(transcoder.flipVertical);
      }
    }
    PSLog.e(LOG_TAG, "connectEncoder success, src " + src.getId() + ", enc " + enc.getId2() + ", sinks " + pslIds);
  }

  /**
   * Applies the new config to the video encoder, and also sets the external source's fps when the
   * command carries a non-zero fps.
   */
  private void changeEncoder(Cmd.VEConfig config) {
    MediaEncoder encoder = encoders.get(config.getEid());
    if (!(encoder instanceof VideoEncoder)) {
      PSLog.e(LOG_TAG, "changeEncoder fail, no such video encoder " + config.getEid() + ", Encoders " + encoders);
      return;
    }
    ((VideoEncoder) encoder).setConfig(config);
    if (externalSource != null) {
      if (config.getFps() != 0) externalSource.changeFps(config.getFps());
    }
  }

  private void ignoreAudioConfig(Cmd.AEConfig config) {
    // nop
  }

  /**
   * Moves a sink from its current encoder of that media type to the given one. Types 1 and 3 count
   * as video, and a new video encoder is then paused. A missing sink or encoder aborts before
   * anything changes.
   */
  private void changeSinkEncoder(int type, int pslId, int encoderId) {
    MediaSink sink = sinks.get(pslId);
    if (sink == null) {
      PSLog.e(LOG_TAG, "changeSinkEncoder fail, no such sink " + pslId + ", Sinks: " + sinks);
      return;
    }
    MediaEncoder encoder = encoders.get(encoderId);
    if (encoder == null) {
      PSLog.e(LOG_TAG, "changeSinkEncoder fail, no such encoder " + encoderId + ", Sinks: " + sinks);
      return;
    }
    MediaEncoder prevEncoder;
    if (type == 1 || type == 3) {
      prevEncoder = encoders.get(sink.getVideoEncoderId());
      sink.setVideoEncoderId(encoderId);
    } else {
      prevEncoder = encoders.get(sink.getAudioEncoderId());
      sink.setAudioEncoderId(encoderId);
    }
    if (prevEncoder != null) prevEncoder.removeSink2(sink);
    encoder.addSink2(sink);
    if (encoder instanceof VideoEncoder) {
      ((VideoEncoder) encoder).pause();
    }
  }

  /**
   * Queued on the executor, so it runs after the addStreaming task that produces the Future.
   */
  void reconfigure(Future<Integer> futurePslId, int tcsMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat) {
    PSLog.s(LOG_TAG, "reconfigure " + futurePslId + " " + LogUtil.tcsMode(tcsMode) + ", " + sourceFormat + ", " + sinkFormat);
    executor.execute(() -> applyReconfigure(futurePslId, tcsMode, sourceFormat, sinkFormat));
  }

  /**
   * Acts only when the sink's source is a video source and the formats differ from the stored
   * ones. It rebuilds the push config from the source's input size, stores the new session, pushes
   * the settings to the native layer and then sends changeVE to the sink's video encoder.
   */
  private void handleReconfigure(int pslId, int tcsMode, TranscoderConfigV2.SourceFormat sourceFormat, TranscoderConfigV2.SinkFormat sinkFormat) {
    PSLog.s(LOG_TAG, "handleReconfigure start");
    MediaSink sink = sinks.get(pslId);
    if (sink == null) {
      PSLog.e(LOG_TAG, "handleReconfigure fail: no such sink, Sinks " + sinks);
      return;
    }
    MediaSource source = sources.get(sink.getSourceId());
    if (!(source instanceof VideoSource)) {
      PSLog.e(LOG_TAG, "handleReconfigure fail: no such video source, Sources " + sources);
      return;
    }
    StreamingConfig sessionKeeper = sink.getSession();
    if (sessionKeeper.getSourceFormat().equals(sourceFormat) && sessionKeeper.getSinkFormat().equals(sinkFormat)) {
      PSLog.s(LOG_TAG, "handleReconfigure with same config");
      return;
    }
    VideoSource videoSource = (VideoSource) source;
    PushConfig pushConfig = sinkFormat.toPushConfig(tcsMode, videoSource.getVideoInputWidth(), videoSource.getVideoInputHeight(), legacyCodec, sourceFormat);
    sink.setSession(new StreamingConfig(tcsMode, sourceFormat, sinkFormat));
    PSJNILib.resetConfig(pushConfig.getVBitrate(), pushConfig.getVWidth(), pushConfig.getVHeight(), pushConfig.getFps(),
            pushConfig.getMaxKeyFrameInterval(), pushConfig.getAdjustFpsMinRatio(), pushConfig.getAdjustBrMinRatio(),
            pushConfig.getAdjustBrMaxRatio(), pushConfig.getAdjustRcMode(), pushConfig.getAdjustQualityRatio());
    sendChangeVideoEncoder(pslId, sink.getVideoEncoderId(), pushConfig.getVWidth(), pushConfig.getVHeight(),
            pushConfig.getVBitrate(), pushConfig.getFps(), pushConfig.getVEncBitrateMode(), pushConfig.getMaxKeyFrameInterval());
    PSLog.s(LOG_TAG, "handleReconfigure finish");
  }

  /**
   * The returned Future yields the new sink id, or -1 when the source, sink or state check fails.
   */
  Future<Integer> addStreaming(StreamingConfig streamingConfig) {
    PSLog.s(LOG_TAG, "addStreaming " + streamingConfig);
    return executor.submit(() -> addStreamingSync(streamingConfig));
  }

  /**
   * Ensures video and audio sources exist for the tcsMode, builds the push config from the video
   * input size and registers a new sink. It then creates encoders and links both sources to the
   * sink. Type 1 builds recording encoders directly, and type 0 sends newVE and newAE commands
   * with encoder ids 10 and 100.
   */
  int handleAddStreaming(int type, int sinkId, StreamingConfig streamingConfig) {
    PSLog.s(LOG_TAG, "handleAddStreaming " + streamingConfig.getSinkFormat().pushUrl());
    // A sink added after a stop with action 1 keeps the video-push-off state 4. Otherwise the
    // target is state 3.
    int nextState = lastStopAction == 1 ? 4 : 3;
    if (!transitionGuard.changeStateTo(nextState)) return -1;
    // create video source
    MediaSource videoSrc = findSource(videoMode, streamingConfig.getTcsMode());
    // Reuses the existing source for this media type and tcsMode, so several sinks share one
    // capture.
    if (videoSrc == null) {
      videoSrc = createSource(streamingConfig.getTcsMode(), videoMode, streamingConfig.getSourceFormat(), false, 0f);
      if (videoSrc == null) {
        PSLog.e(LOG_TAG, "handleAddStreaming fail, create video source fail");
        return -1;
      }
    }
    // create audio source
    MediaSource audioSrc = findSource(2, streamingConfig.getTcsMode());
    // Split mode is on only when the sink's audio encoder type is 14.
    if (audioSrc == null) {
      audioSrc = createSource(streamingConfig.getTcsMode(), 2,
              streamingConfig.getSourceFormat(), streamingConfig.getSinkFormat().audioEncoderType() ==
                      14, streamingConfig.getSourceFormat().fixedGain());
      if (audioSrc == null) {
        PSLog.e(LOG_TAG, "handleAddStreaming fail, create audio source fail");
        return -1;
      }
    }
    // create sink
    PushConfig pushConfig = streamingConfig.getSinkFormat().toPushConfig(streamingConfig.getTcsMode(),
            ((VideoSource) videoSrc).getVideoInputWidth(), ((VideoSource) videoSrc).getVideoInputHeight(), legacyCodec,
            streamingConfig.getSourceFormat());
    // Passing -1 as sinkId, as addStreamingSync does, leaves the choice of the id to
    // MediaSink.create. A null sink aborts after the sources have been created.
    MediaSink sink = MediaSink.create(type, sinkId, streamingConfig.getTcsMode(),
            videoSrc.getId(), audioSrc.getId(), streamingConfig, pushConfig, streamingConfig.getSinkFormat().fpsReportInterval());
    if (sink == null) return -1;
    if (transcoder.joinRoomId != 0) {
      PSJNILib.InsertEventTrackingData(11, transcoder.joinRoomId);
    }
    // The sink must be in the map before the encoder commands run, because createVideoEncoder and
    // createAudioEncoder look the target sink up by id.
    sinks.put(sink.getId2(), sink);
    // create encoder
    switch (type) {
      case 1:
        addRecordingStreams(pushConfig, sink.getId2());
        break;
      case 0:
        sendEncoderCommand(sink.getId2(), 10, 100,
                streamingConfig.getTcsMode(), pushConfig);
        break;
    }
    // Sources are linked to the sink only after its encoders are set up.
    videoSrc.addSink(sink);
    audioSrc.addSink(sink);
    PSLog.s(LOG_TAG, "createSink success, sinkId " + sink.getId2() + " " + sink.hashCode());
    transcoder.sinkRequests.add(streamingConfig);
    transcoder.statusCallbacks.onStreamingEvent(sink.getId2(), 2002);
    transcoder.startStatusCheck();
    PSLog.s(LOG_TAG, "handleAddStreaming finish, pslId " + sink.getId2());
    return sink.getId2();
  }

  /**
   * Runs on the executor both for external events and for the commands this class sends itself.
   * Type 7 carries a JSON command, 6 reports that streaming started, 5 carries a new
   * encode-parameter string, 4 requests a key frame, and 9 forwards a status value. Other types
   * are ignored.
   */
  private void handlePslEvent(int pslId, int type, int data1, Params params) {
    PSLog.s(LOG_TAG, "handlePslEvent " + LogUtil.pslEvent(type) + "@" + pslId + " " + data1 + " " + params);
    switch (type) {
      case 7: {
        if (params == null || TextUtils.isEmpty(params.getStr())) {
          PSLog.e(LOG_TAG, "onPslEvent CHANGE_ENCODE_PARAM bad param");
          return;
        }
        // The JSON text is parsed into a Cmd, and handleCommand then switches on its command name.
        Cmd cmd = JSON.parseObject(params.getStr(), Cmd.class);
        handleCommand(pslId, cmd);
        break;
      }
      case 6: {
        onStreamingStarted(pslId);
        break;
      }
      case 5: {
        handleEncodeParamsChange(pslId, params);
        break;
      }
      // Encoder id 10 is the same video encoder eid that handleAddStreaming sends for type-0
      // sinks.
      case 4: {
        requestKeyFrame(10);
        break;
      }
      // The callback is read once into a local, so a concurrent change cannot null it between the
      // check and the call.
      case 9: {
        TranscoderCallbacks.MscStatusCallback callback = transcoder.mscStatusCallback;
        if (callback != null) callback.onMscStatus(data1);
        break;
      }
    }
  }

  /**
   * Queued on the executor after any pending addStreaming, whose Future supplies the sink id.
   */
  void removeStreaming(Future<Integer> futurePslId, int reason) {
    PSLog.s(LOG_TAG, "removeStreaming " + LogUtil.stopReason(reason));
    executor.execute(() -> applyRemoveStreaming(futurePslId, reason));
  }

  /**
   * While suspended (state 0), removal only drops the parked sink and clears pushing, since
   * releaseSink has already stopped its encoders. Otherwise the state moves to 0 or 1 when the
   * last sink goes, or to 4 or 3 when others remain. Action-1 stops select 0 and 4, and other
   * stops select 1 and 3.
   */
  void handleRemoveStreaming(int pslId, int reason) {
    PSLog.s(LOG_TAG, "handleRemoveStreaming " + pslId + " " + LogUtil.stopReason(reason));
    MediaSink sink = sinks.get(pslId);
    if (transitionGuard.getState() != 0) {
      int nextState;
      if (getStreamingCount() == 1 && sink != null) {
        nextState = lastStopAction == 1 ? 0 : 1;
        lastStopAction = 0;
      } else {
        nextState = lastStopAction == 1 ? 4 : 3;
      }
      if (!transitionGuard.changeStateTo(nextState)) return;
    } else {
      pendingSink = null;
      pushing = false;
      return;
    }
    if (sink == null) {
      PSLog.e(LOG_TAG, "handleRemoveStreaming fail, no sink " + pslId + ", mSinks: " + sinks);
      return;
    }

    // The sink is unlinked from both sources and both encoders before its type decides how the
    // encoders are disposed of.
    MediaSource videoSrc = sources.get(sink.getSourceId());
    if (videoSrc != null) videoSrc.removeSink(sink);
    MediaSource audioSrc = sources.get(sink.getAudioSourceId());
    if (audioSrc != null) audioSrc.removeSink(sink);
    MediaEncoder videoEnc = encoders.get(sink.getVideoEncoderId());
    if (videoEnc != null) videoEnc.removeSink2(sink);
    MediaEncoder audioEnc = encoders.get(sink.getAudioEncoderId());
    if (audioEnc != null) audioEnc.removeSink2(sink);
    // Type-0 sinks stop their encoders through commands. Type-1 recording sinks detach from them
    // and destroy an encoder only when removeSink2 reports that it should go.
    switch (sink.getSinkType()) {
      case 0:
        sendStopEncoders(pslId, sink.getVideoEncoderId(), sink.getAudioEncoderId());
        break;
      case 1:
        detachSinkEncoders(sink);
        break;
    }
    sink.release();
    sinks.remove(pslId);
    // Recomputed from the count, so removing the last sink also flushes the queued instant events
    // with false and stops the status check.
    streamingStarted = getStreamingCount() > 0;
    if (!streamingStarted) {
      transcoder.flushPendingInstantEvents(false);
      transcoder.stopStatusCheck();
    }
    PSLog.e(LOG_TAG, "handleRemoveStreaming finish");
  }

  /**
   * Unsubscribing first keeps new events from being queued behind the destroy task.
   */
  void destroy2(Action0 action) {
    PSLog.s(LOG_TAG, "destroy");
    PslStreamingCallback.unregister();
    executor.execute(() -> handleDestroy(action));
  }

  /**
   * Recording sinks skip the command path: the encoder configs come straight from the push config
   * and target only this sink.
   */
  private void addRecordingStreams(PushConfig pushConfig, int pslId) {
    createVideoEncoder(Cmd.VEConfig.fromPushConfig4Rec(pushConfig), Collections.singletonList(pslId));
    createAudioEncoder(Cmd.AEConfig.fromPushConfig4Rec(pushConfig), Collections.singletonList(pslId));
  }

  /**
   * removeSink2 returning true leads to destroyEncoder for that encoder id, which can also destroy
   * its source.
   */
  private void detachSinkEncoders(MediaSink sink) {
    MediaEncoder videoEnc = encoders.get(sink.getVideoEncoderId());
    if (videoEnc != null) {
      if (videoEnc.removeSink2(sink)) {
        destroyEncoder(sink.getVideoEncoderId());
      }
    }
    MediaEncoder audioEnc = encoders.get(sink.getAudioEncoderId());
    if (audioEnc != null) {
      if (audioEnc.removeSink2(sink)) {
        destroyEncoder(sink.getAudioEncoderId());
      }
    }
  }

  /**
   * tcsMode 4 and 8 create only an audio encoder. Every other mode, 5 included, creates a video
   * encoder first and then an audio encoder.
   */
  private void sendEncoderCommand(int pslId, int videoParam, int audioParam, int tcsMode, PushConfig pushConfig) {
    switch (tcsMode) {
      case 4:
      case 8: {
        sendNewAudioEncoder(pslId, audioParam, pushConfig);
        break;
      }
      case 5: {
        sendNewVideoEncoder(pslId, videoParam, pushConfig);
        sendNewAudioEncoder(pslId, audioParam, pushConfig);
        break;
      }
      default: {
        sendNewVideoEncoder(pslId, videoParam, pushConfig);
        sendNewAudioEncoder(pslId, audioParam, pushConfig);
        break;
      }
    }
  }

  /**
   * Copies format, size, bitrate mode, bitrate, key-frame interval and fps from the push config
   * into a newVE command for this sink, and runs it synchronously through handlePslEvent.
   */
  private void sendNewVideoEncoder(int pslId, int videoParam, PushConfig pushConfig) {
    Cmd cmd = new Cmd();
    cmd.setCmd("newVE");

    final Cmd.VEConfig veConfig = new Cmd.VEConfig();
    veConfig.setEid(videoParam);
    veConfig.setFormat(pushConfig.getFormat());
    veConfig.setWidth(pushConfig.getVWidth());
    veConfig.setHeight(pushConfig.getVHeight());
    veConfig.setBitrateMode(pushConfig.getVEncBitrateMode());
    veConfig.setBitrate(pushConfig.getVBitrate());
    veConfig.setKeyinterval(pushConfig.getMaxKeyFrameInterval());
    veConfig.setFps(pushConfig.getFps());
    cmd.setVE(veConfig);

    cmd.setVE_P(Collections.singletonList(pslId));

    handlePslEvent(pslId, 7, 0, new Params(0, JSON.toJSONString(cmd)));
  }

  /**
   * Only a string matching PARAMS_PATTERN is applied. The parsed values go to the sink's video
   * encoder as a changeVE with bitrate mode 0 and key interval 0, and an unknown sink is ignored.
   */
  private void handleEncodeParamsChange(int pslId, Params params) {
    if (params == null || TextUtils.isEmpty(params.getStr())) {
      PSLog.e(LOG_TAG, "onPslEvent CHANGE_ENCODE_PARAM bad param");
      return;
    }
    Matcher matcher = PARAMS_PATTERN.matcher(params.getStr());
    if (!matcher.matches() || matcher.groupCount() != 4) {
      PSLog.e(LOG_TAG, "onPslEvent CHANGE_ENCODE_PARAM bad str format");
      return;
    }
    int br = Integer.parseInt(matcher.group(1));
    int fps = Integer.parseInt(matcher.group(2));
    int width = Integer.parseInt(matcher.group(3));
    int height = Integer.parseInt(matcher.group(4));
    MediaSink sink = sinks.get(pslId);
    if (sink != null) {
      sendChangeVideoEncoder(pslId, sink.getVideoEncoderId(), width, height, br, fps, 0, 0);
    }
  }

  /**
   * Builds a changeVE command for one encoder and one sink and processes it synchronously.
   * handleCommand reads only the config and ignores the sink list for changeVE.
   */
  private void sendChangeVideoEncoder(int pslId, int videoParam, int width, int height, int bitrate, int fps, int bitrateMode, int keyInterval) {
    Cmd cmd = new Cmd();
    cmd.setCmd("changeVE");
    Cmd.VEConfig veConfig = new Cmd.VEConfig();
    veConfig.setEid(videoParam);
    veConfig.setWidth(width);
    veConfig.setHeight(height);
    veConfig.setBitrateMode(bitrateMode);
    veConfig.setBitrate(bitrate);
    veConfig.setFps(fps);
    veConfig.setKeyinterval(keyInterval);
    cmd.setVE(veConfig);

    cmd.setVE_P(Collections.singletonList(pslId));

    handlePslEvent(pslId, 7, 0, new Params(0, JSON.toJSONString(cmd)));
  }
}
