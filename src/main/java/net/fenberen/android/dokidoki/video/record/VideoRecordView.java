/*
 * Declares what a video-recording screen must be able to do: show or hide a countdown, enable the
 * record, flash and mirror controls, show hint text and progress, apply zoom and preview size,
 * show a cover image and reset. It also hands out the WTTextureView used for the preview.
 */
package net.fenberen.android.dokidoki.video.record;

import com.brivivo.wutasdk.view.WTTextureView;

import net.fenberen.android.dokidoki.app.AppView;
import net.fenberen.android.lib_core.image.ImageInfo;

interface VideoRecordView extends AppView {
  /**
   * 设置倒计时时间
   */
  void setCountdown(int time);

  /**
   * 隐藏倒计时
   */
  void hideCountdown();

  /**
   * 设置是否可以拍摄
   */
  void setRecordEnabled(boolean enabled);

  /**
   * 设置闪光灯是否可用
   */
  void setFlashEnabled(boolean enabled);

  /**
   * 设置翻转是可用
   */
  void setMirrorEnabled(boolean enabled);

  /**
   * 设置提示文字
   */
  void setHintText(String hint);

  /**
   * 改变速度
   */
  void setMinProgress(int minProgress);

  /**
   * 设置进度条自身是否可见
   */
  void setProgressVisible(boolean resId);

  // 获取 UI.WTTextureView
  WTTextureView getTextureView();

  /**
   * 设置变焦比例
   */
  void setZoom(float zoom);

  /**
   * 设置预览尺寸
   */
  void setPreviewSize(int width, int height);

  /**
   * 显示封面
   */
  void showCover(ImageInfo imageInfo);

  /**
   * 重置录制
   */
  void resetRecord();

  /**
   * Receives the current recording progress; the interface sets no range for the value.
   */
  void updateProgress(int progress);

}
