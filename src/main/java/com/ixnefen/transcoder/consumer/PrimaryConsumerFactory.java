package com.ixnefen.transcoder.consumer;

import com.ixnefen.transcoder.preprocessor.FramePreprocessor;
import com.ixnefen.transcoder.preprocessor.IdlePreprocessor;

/**
 * Legacy configuration of the primary frame consumer: the preprocessor every captured frame goes
 * through (none by default).
 */
public class PrimaryConsumerFactory {
  private final FramePreprocessor preprocessor;

  public PrimaryConsumerFactory() {
    this(new IdlePreprocessor());
  }

  public PrimaryConsumerFactory(FramePreprocessor preprocessor) {
    // Null falls back to the idle preprocessor, so getPreprocessor never returns null.
    this.preprocessor = preprocessor == null ? new IdlePreprocessor() : preprocessor;
  }

  public FramePreprocessor getPreprocessor() {
    return preprocessor;
  }
}
