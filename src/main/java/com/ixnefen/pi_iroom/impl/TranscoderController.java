/*
 * Owns at most one Transcoder that previews and pushes the local stream. Every use is guarded by a
 * null check, so calls made before createTranscoder or after teardown do nothing or return a
 * default. A PreviewConfig holds the current source and sink settings: createTranscoder builds
 * from it, and each addTarget merges the target's push config into it, stores the result back and
 * reconfigures the live transcoder. The last target and the pushAndPlay flag are kept so setMuted
 * can rebuild the same config with a different I-frame interval and bitrate mode. setListener
 * destroys the transcoder and hands the caller's action to the destroy callback.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Build;
import android.widget.FrameLayout;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.PushSession;
import com.ixnefen.pi_iroom.api.StreamCounters;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.PushTarget;
import com.ixnefen.pi_iroom.data.PushTargetConfig;
import com.ixnefen.pi_iroom.utils.Action;
import com.ixnefen.pi_iroom.utils.TextUtils;
import com.ixnefen.pi_iroom.window.DragWindowLayout;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.functions.Action0;

import java.util.Collections;
import java.util.List;

public class TranscoderController implements PushSession {
  private final Logger2 logger;

  private final PIiRoomShared.Config config;

  private final TaskScheduler mainThread;

  private Transcoder transcoder;

  private String url;

  private PreviewConfig transcoderConfig;

  private PushTarget pushTarget;

  private boolean pushAndPlay;

  public TranscoderController(TaskScheduler mainThread, PIiRoomShared.Config config, PreviewConfig transcoderConfig, Logger2 logger) {
    this.mainThread = mainThread;
    this.config = config;
    this.transcoderConfig = transcoderConfig;
    this.logger = logger;
  }

  /**
   * Copies the geometry of the UserWindow stored as the view container's tag onto its layout
   * params; it returns early when there is no transcoder, no container or no window tag.
   */
  private synchronized void applyWindowLayout() {
    if (transcoder == null || transcoder.getViewContainer() == null
            || !(transcoder.getViewContainer().getTag() instanceof UserWindow)) {
      return;
    }
    final UserWindow tag = (UserWindow) transcoder.getViewContainer().getTag();
    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transcoder.getViewContainer().getLayoutParams();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      layoutParams.setMarginStart(tag.getLeft());
    } else {
      layoutParams.leftMargin = tag.getLeft();
    }
    layoutParams.topMargin = tag.getTop();
    layoutParams.width = tag.getWidth();
    layoutParams.height = tag.getHeight();
    transcoder.getViewContainer().setLayoutParams(layoutParams);
  }

  @Override
  public synchronized void setCameraId(int delay) {
    if (transcoder != null) {
      // The argument is passed to the transcoder as its target delay.
      transcoder.setTargetDelay(delay);
    }
  }

  @Override
  public synchronized boolean isConnected() {
    return transcoder != null;
  }

  @Override
  public synchronized StreamCounters getParams() {
    // Null is returned both when there is no transcoder and when it has no status yet.
    if (transcoder == null) {
      return null;
    }
    Transcoder.Status status = transcoder.getStatus();
    if (status == null) {
      return null;
    }
    return new StreamCounters(status.dataBr, status.netBr, status.delayMs,
        status.pushStatus, status.measuredFrameRate, status.expectBr);
  }

  @Override
  public synchronized boolean isPublishing() {
    return transcoder != null && transcoder.streamingCount() > 0;
  }

  @Override
  public synchronized boolean isStopped() {
    return transcoder != null && transcoder.streaming();
  }

  @Override
  public int getRetryCount() {
    // Returns the configured sink bitrate; -1 means there is no default sink format and -2 means
    // there is no preview config, and both cases are logged as warnings.
    if (transcoderConfig != null) {
      if (transcoderConfig.getDefaultSinkFormat() != null) {
        return transcoderConfig.getDefaultSinkFormat().bitRate();
      } else {
        logger.warn("AndroidTranscoder", "getConfiguredBitrate but defaultSinkFormat is null");
        return -1;
      }
    } else {
      logger.warn("AndroidTranscoder", "getConfiguredBitrate but mTranscoderConfig is null");
      return -2;
    }
  }

  public synchronized void createTranscoder(DragWindowLayout container, final UserWindow window) {
    // An external video source, when set, is used in place of the frame preprocessor.
    if (transcoderConfig.getExternalVideoSource() != null) {
      transcoder = Transcoder.getTranscoder(container,
          transcoderConfig.getPreviewTcsMode(),
          transcoderConfig.getPreviewSourceFormat(),
          transcoderConfig.getExternalVideoSource());
    } else {
      transcoder = Transcoder.getTranscoder(container,
          transcoderConfig.getPreviewTcsMode(),
          transcoderConfig.getPreviewSourceFormat(),
          transcoderConfig.getFramePreprocessor());
    }
    transcoder.setLegacySinkFormat(transcoderConfig.getDefaultSinkFormat());
    // The window tag set here is what applyWindowLayout later reads its geometry from.
    transcoder.getViewContainer().setTag(window);
    transcoder.addPreviewCallback(transcoderConfig.getPreviewCallback());
    // older Android versions get the window layout applied after a delay
    final int delayMs;
    // API 19 waits 50 ms and older versions 200 ms, both through mainThread.postDelayed; newer
    // versions apply the layout at once on the calling thread.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
      delayMs = 50;
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      delayMs = 200;
    } else {
      delayMs = 0;
    }
    if (0 == delayMs) {
      applyWindowLayout();
    } else {
      mainThread.postDelayed(new Runnable() {
        @Override
        public void run() {
          applyWindowLayout();
        }
      }, delayMs);
    }
  }

  public synchronized Transcoder getTranscoder() {
    return transcoder;
  }

  @Override
  public synchronized void start() {
    if (transcoder != null) {
      transcoder.start();
    }
  }

  @Override
  public synchronized void setStreamId(String streamUrl) {
    // The URL is stored even without a transcoder; buildConfig later brings it in line with the
    // target's URL.
    url = streamUrl;
    if (transcoder != null) {
      transcoder.startStreaming(streamUrl);
    }
  }

  @Override
  public synchronized void setBitrate(int reason) {
    if (transcoder != null) {
      // The reason code goes to stopStreaming while the transcoder itself stays alive.
      transcoder.stopStreaming(reason);
    }
  }

  @Override
  public synchronized void setResolution(final int type, final int reason) {
    if (transcoder != null) {
      // This stops the whole transcoder with the given type and reason, not just the stream.
      transcoder.stop(type, reason);
    }
  }

  @Override
  public synchronized void setListener(final Action action) {
    if (transcoder != null) {
      // The caller's action runs from the destroy callback, but the field is cleared at once, so
      // later calls already see no transcoder.
      transcoder.destroy(new Action0() {
        @Override
        public void call() {
          action.call();
        }
      });
      transcoder = null;
    } else {
      // With no transcoder, the action runs immediately on the calling thread.
      action.call();
    }
  }

  @Override
  public synchronized void setMuted(boolean makeSure) {
    // The config is rebuilt only when the flag actually changes, and only once a target has been
    // added.
    if (pushAndPlay != makeSure) {
      pushAndPlay = makeSure;
      if (pushTarget != null) {
        addTarget(pushTarget);
      }
    }
  }

  @Override
  public void setPushUrl(String pushUrl, String pzbData, int pzbMode) {
    // The pzb data is passed on only when the native availability check returns 0; otherwise an
    // empty string is registered with the push URL.
    String pzb = PIiLiveBaseJNI.checkPZBDataAvailability(pzbData, pzbMode) == 0 ? pzbData : "";
    PSJNILib.PZBCAddInfo(pushUrl, pzb);
  }

  @Override
  public synchronized void addTarget(PushTarget target) {
    // The target is kept so setMuted can reapply it. The base config comes from the stored
    // PreviewConfig, which earlier calls have already updated, so overrides from a previous target
    // persist unless the new target sets its own non-zero value.
    pushTarget = target;
    final TranscoderConfigV2 config = buildConfig(target,
        TranscoderConfigV2.builder()
            .mode(transcoderConfig.getPreviewTcsMode())
            .sourceFormat(transcoderConfig.getPreviewSourceFormat())
            .sinkFormats(Collections.singletonList(transcoderConfig.getDefaultSinkFormat()))
            .build());
    // Without a transcoder the merged config is still built and stored, so a later
    // createTranscoder picks it up.
    if (transcoder != null) {
      transcoder.reconfigure(config);
    }
  }

  @Override
  public synchronized void updateStreamEvents(final String m,
      final int n,
      final List<ChangeRefreshResult.StreamEventCmd.Event> list) {
    if (transcoder != null) {
      // Events are posted to the transcoder one by one in list order; a missing transcoder drops
      // the whole list with one warning.
      for (ChangeRefreshResult.StreamEventCmd.Event event : list) {
        logger.debug("AndroidTranscoder", "postIAEvent " + event.getContent());
        transcoder.postIAEvent(0, event.getContent(), 0L);
      }
    } else {
      logger.warn("AndroidTranscoder",
          "sendStreamEvent but transcoder is null");
    }
  }

  @Override
  public synchronized void setTimestamp(long timeout) {
    if (transcoder != null) {
      // The value is passed to reportJoinRoom unchanged.
      transcoder.reportJoinRoom(timeout);
    }
  }

  private TranscoderConfigV2 buildConfig(PushTarget target, TranscoderConfigV2 baseConfig) {
    // A stored URL that differs from the target's is replaced, but an empty stored URL stays
    // empty.
    if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, target.getUrl())) {
      url = target.getUrl();
    }

    // A missing push config is replaced by a freshly constructed one, so any field left at 0 falls
    // back to the base value.
    final PushTargetConfig pushConfig = target.getPush_config()
        != null ? target.getPush_config() : new PushTargetConfig();
    TranscoderConfigV2.SourceFormat sourceFormat = baseConfig.sourceFormat();
    TranscoderConfigV2.SinkFormat sinkFormat = baseConfig.sinkFormats().get(0);
    // The I-frame interval comes from the shared config, picked by pushAndPlay.
    final TranscoderConfigV2.SourceFormat previewSourceFormat = TranscoderConfigV2.SourceFormat
        .builder(sourceFormat)
        .previewWidth(pickValue(pushConfig.getPreview_width(),
            sourceFormat.previewWidth()))
        .previewHeight(pickValue(pushConfig.getPreview_height(),
            sourceFormat.previewHeight()))
        .fps(pickValue(pushConfig.getFps(), sourceFormat.fps()))
        .fpsMinPercent(pickValue(pushConfig.getMin_fps(),
            sourceFormat.fpsMinPercent()))
        .iFrameInterval(pushAndPlay
            ? config.pushAndPlayIFrameInterval()
            : config.onlyPushIFrameInterval())
        .build();
    // The bitrate mode is 2 when pushing and playing, and 1 for push only.
    final TranscoderConfigV2.SinkFormat defaultSinkFormat = sinkFormat
        .toBuilder()
        .outputWidth(pickValue(pushConfig.getWidth(),
            sinkFormat.outputWidth()))
        .outputHeight(pickValue(pushConfig.getHeight(),
            sinkFormat.outputHeight()))
        .bitrateMode(pushAndPlay
            ? 2
            : 1)
        .bitRate(pickValue(pushConfig.getBitrate(), sinkFormat.bitRate()))
        .bitRateMinPercent(pickValue(pushConfig.getMin_br(),
            sinkFormat.bitRateMinPercent()))
        .bitRateMaxPercent(pickValue(pushConfig.getMax_br(),
            sinkFormat.bitRateMaxPercent()))
        .pushUrl(target.getUrl())
        .build();

    // keep the stored preview config in step with the pushed config
    final PreviewConfig.Builder previewConfigBuilder = transcoderConfig
        .toBuilder();
    previewConfigBuilder.setPreviewTcsMode(pickValue(pushConfig.getTcs_mode(),
        baseConfig.mode()));
    previewConfigBuilder.setPreviewSourceFormat(previewSourceFormat);
    previewConfigBuilder.setDefaultSinkFormat(defaultSinkFormat);
    // Storing the merged config here lets getRetryCount and the next addTarget see the new values.
    transcoderConfig = previewConfigBuilder.build();

    // The mode uses the same pickValue rule as the stored preview config, so the two always match.
    return TranscoderConfigV2.builder()
        .mode(pickValue(pushConfig.getTcs_mode(), baseConfig.mode()))
        .sourceFormat(previewSourceFormat)
        .sinkFormats(Collections.singletonList(defaultSinkFormat))
        .build();
  }

  private int pickValue(final int pushConfig, int transcode) {
    // Zero means not set: pickValue(0, 1280) gives 1280 and pickValue(720, 1280) gives 720;
    // negative values are taken as given.
    return 0 == pushConfig ? transcode : pushConfig;
  }
}
