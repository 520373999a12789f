/*
 * Captures a TranscoderCore together with the stream, sink, format, mode and flags arguments, so
 * that a createPreviewSource call can be handed to another thread and run later.
 */
package com.ixnefen.transcoder;

/**
 * Runnable that forwards its captured arguments to TranscoderCore.
 */
public final class TranscoderTask implements Runnable {

  private final TranscoderCore transcoder;
  private final int streamId;
  private final int sinkId;
  private final TranscoderConfigV2.SourceFormat sourceFormat;
  private final int mode;
  /**
   * The array reference is kept without copying, so any change the caller makes to it before run
   * is seen by the call.
   */
  private final boolean[] flags;

  public TranscoderTask (
      TranscoderCore transcoder,
      int streamId,
      int sinkId,
      TranscoderConfigV2.SourceFormat sourceFormat,
      int mode,
      boolean[] flags) {
    this.transcoder = transcoder;
    this.streamId = streamId;
    this.sinkId = sinkId;
    this.sourceFormat = sourceFormat;
    this.mode = mode;
    this.flags = flags;
  }

  /**
   * Each call to run repeats createPreviewSource with the same captured arguments.
   */
  @Override
  public final void run() {
    this.transcoder.createPreviewSource(
        this.streamId,
        this.sinkId,
        this.sourceFormat,
        this.mode,
        this.flags);
  }
}
