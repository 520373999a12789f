/*
 * Screen capture source built on CameraSource with a ScreenCapturer driven by the MediaProjection
 * permission result, an IdlePreprocessor, type value 3, camera id 0 and useEncoders false, so raw
 * frames go to the preprocessor. When the projection stops, error 1000 is reported.
 */
package com.ixnefen.transcoder.source;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.os.Build;

import com.ixnefen.third_party.EglBase;
import com.ixnefen.third_party.ScreenCapturer;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.preprocessor.IdlePreprocessor;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreencastSource extends CameraSource {

  public ScreencastSource(Context context, int id, EglBase.Context eglContext,
      TranscoderConfigV2.SourceFormat format) {
    super(context, id, 3, eglContext, format, 0,
        new IdlePreprocessor(), false, new ScreenCapturer(format.mediaProjectionPermissionResultData(), new MediaProjection.Callback() {
      @Override
      public void onStop() {
        super.onStop();
        Transcoder.onError(new RuntimeException("User revoked permission to capture the screen."), 1000);
      }
    }));
  }

  public void setFrameListening(boolean listening) {
    // Does nothing when the surface helper could not be created.
    if (surfaceHelper != null) {
      surfaceHelper.setFrameListening(listening);
    }
  }

  public void setTimestampOffset(long offset) {
    // The offset is passed on to the ScreenCapturer, which applies it to the frames it produces.
    if (capturer instanceof ScreenCapturer) {
      ((ScreenCapturer) capturer).setTimestampOffset(offset);
    }
  }
}
