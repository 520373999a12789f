package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.data.PlayTarget;
import com.ixnefen.pi_iroom.utils.PlaybackTicks;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowManager;

public interface RoomClient {
  /**
   * Returns a UserWindowManager associated with this room client.
   *
   * @return A [UserWindowManager] instance.
   */
  UserWindowManager getWindowManager();

  void bindPushSession(PushSession pushSession, UserWindow userWindow);

  void attachWindow(UserWindowManager userWindowManager, String streamId, String userId);

  /**
   * Return whether this player can be fit to given resolution.
   *
   * @param width Video width.
   * @param height Video height.
   * @return true if it can be fit, false otherwise.
   */
  boolean canFit(int width, int height);

  /**
   * Creates a Player for one PlayTarget shown in userWindow. Player events go to listener, and
   * scheduled work goes through scheduler, bounded by maxRetries.
   */
  Player createPlayer(
      String roomId,
      PlayTarget playTarget,
      UserWindow userWindow,
      Player.PlayerListener listener,
      TaskScheduler scheduler,
      int maxRetries,
      Object userTag,
      int playMode,
      PlaybackTicks playbackTicks);

  /** release the room client */
  void release();
}
