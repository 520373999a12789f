package com.ixnefen.pi_iroom.impl;

import www.powersmarttv.com.ijkvideoview.IjkVideoView;

/**
 * A player that shows its stream in an IjkVideoView.
 */
public interface IjkPlayerHolder {
  /**
   * The view that shows this holder's stream. The interface sets no rule on whether it may be
   * null.
   */
  IjkVideoView getVideoView();
}
