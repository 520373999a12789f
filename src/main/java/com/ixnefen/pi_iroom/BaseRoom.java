/*
 * Abstract peer base for rooms: it passes the audio-route, reachability, stats, JSON, scheduling,
 * logging, membership and error-reporting collaborators, together with the app token, peer id,
 * test tag and callback, straight to AbstractPeer, and keeps only the video-push flag as its own
 * state.
 */
package com.ixnefen.pi_iroom;

import com.ixnefen.pi_iroom.api.AudioRouteChecker;
import com.ixnefen.pi_iroom.api.Reachability;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.StatsReporter;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.core.AbstractPeer;
import com.ixnefen.pi_iroom.core.RoomMembershipClient;
import com.ixnefen.pi_iroom.utils.ErrorReporter;
import com.ixnefen.pi_iroom.utils.UiMemSafePeerCallback;

abstract public class BaseRoom extends AbstractPeer {

  /**
   * Set once from the constructor argument; being protected and final, subclasses can read it but
   * never reassign it.
   */
  protected final boolean pushVideo;

  public BaseRoom(final AudioRouteChecker audioRouteChecker,
                  final Reachability reachability,
                  final StatsReporter statsReporter,
                  final JsonConverter jsonConverter,
                  final TaskScheduler taskScheduler,
                  final Logger2 logger,
                  final RoomMembershipClient roomMembershipClient,
                  final String appToken,
                  final String peerId,
                  final String testTag,
                  final int maxPushCount,
                  final boolean pushVideo,
                  final UiMemSafePeerCallback peerCallback,
                  final ErrorReporter errorReporter) {
    // Java requires the superclass call first, so pushVideo is assigned only after AbstractPeer
    // has finished its own construction and cannot be seen during it.
    super(audioRouteChecker, reachability, statsReporter, jsonConverter, taskScheduler, logger,
        roomMembershipClient, appToken, peerId, testTag, peerCallback, errorReporter);

    this.pushVideo = pushVideo;
  }
}
