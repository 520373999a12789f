/*
 * Wraps a PeerCallback so that every event is re-delivered through uiExecutor.post instead of on
 * the thread that raised it. The target is held only through a WeakReference, so this wrapper
 * never keeps it alive. Every method follows the same shape: capture the arguments in final
 * locals, post a Runnable, and inside it fetch the target from callbackRef. If the target is still
 * there, the Runnable forwards the call with the same arguments. If it has been collected, the
 * event is dropped and only a warning is logged. Some events are also logged on the calling thread
 * before posting.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.PIiRoomShared.PeerCallback;
import com.ixnefen.pi_iroom.api.AudioDeviceManager.AudioDevice;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.TaskScheduler;

import java.lang.ref.WeakReference;

public class UiMemSafePeerCallback implements PeerCallback {

  /**
   * Receives one posted Runnable for every forwarded event, so the delivery thread and ordering
   * are whatever this scheduler provides.
   */
  private final TaskScheduler uiExecutor;
  /**
   * Weak, so the wrapped callback can be collected once its owner lets go of it; each Runnable
   * reads it only when it runs.
   */
  private final WeakReference<PeerCallback> callbackRef;
  /**
   * Used both on the calling thread, for early debug and warn lines, and inside Runnables, for
   * dropped events.
   */
  private final Logger2 logger;

  /**
   * Only a weak reference to callback is kept, so the caller must hold a strong reference for as
   * long as events should arrive.
   */
  public UiMemSafePeerCallback(TaskScheduler uiExecutor, PeerCallback callback, Logger2 logger) {
    this.uiExecutor = uiExecutor;
    this.callbackRef = new WeakReference<>(callback);
    this.logger = logger;
  }

  @Override
  @Deprecated
  public void onIAEvent(final long code, final String msg2, final String msg3) {
    // The arguments are final so the anonymous Runnable can capture them and use them after this
    // method has returned.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            // The reference is resolved at run time, not at post time, so a callback collected
            // between posting and running misses this event.
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onIAEvent(code, msg2, msg3);
            } else {
              // The event is discarded here, and nothing is retried or queued.
              logger.warn("UiMemSafePeerCallback", "onIAEvent null callback");
            }
          }
        });
  }

  @Override
  @Deprecated
  public void onReceivePeerVideoSuccess(final long id, final String peer) {
    // id and peer are forwarded unchanged, and no debug line is written on the calling thread.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceivePeerVideoSuccess(id, peer);
            } else {
              logger.warn("UiMemSafePeerCallback", "onReceivePeerVideoSuccess null callback");
            }
          }
        });
  }

  @Override
  @Deprecated
  public void onReceivePeerAudioSuccess(final long id, final String peer) {
    // Same path as the video variant, with the audio method called on the target.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceivePeerAudioSuccess(id, peer);
            } else {
              logger.warn("UiMemSafePeerCallback", "onReceivePeerAudioSuccess null callback");
            }
          }
        });
  }

  @Override
  @Deprecated
  public void oniRoomDestroyed(final long id) {
    // Logged on the calling thread before posting, so the id is recorded even when the callback is
    // gone.
    logger.debug("UiMemSafePeerCallback", "oniRoomDestroyed " + id);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.oniRoomDestroyed(id);
            } else {
              logger.warn("UiMemSafePeerCallback", "oniRoomDestroyed null callback");
            }
          }
        });
  }

  @Override
  @Deprecated
  public void onMessageOutput(final long userId, final String nickName, final String msg) {
    // Nothing is logged before posting, so a dropped message leaves only the warning from the
    // Runnable.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onMessageOutput(userId, nickName, msg);
            } else {
              logger.warn("UiMemSafePeerCallback", "onMessageOutput null callback");
            }
          }
        });
  }

  @Override
  public void onAudioDeviceChanged(final AudioDevice audioDevice) {
    // The AudioDevice reference itself is captured, so the target receives the same object that
    // was passed here.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onAudioDeviceChanged(audioDevice);
            } else {
              logger.warn("UiMemSafePeerCallback", "onAudioDeviceChanged null callback");
            }
          }
        });
  }

  @Override
  public void onError(final int code, final String errorMessage) {
    // Written at warn level right away, with code and message, whether or not the callback still
    // exists.
    logger.warn("UiMemSafePeerCallback", "onError " + code + " " + errorMessage);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onError(code, errorMessage);
            } else {
              logger.warn("UiMemSafePeerCallback", "onError null callback");
            }
          }
        });
  }

  @Override
  @Deprecated
  public void onJoinediRoom(final long id) {
    // The debug line is written immediately, before the post.
    logger.debug("UiMemSafePeerCallback", "onJoinediRoom " + id);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onJoinediRoom(id);
            } else {
              logger.warn("UiMemSafePeerCallback", "onJoinediRoom null callback");
            }
          }
        });
  }

  @Override
  @Deprecated
  public void onLeftiRoom(final long id) {
    // The id is logged before posting, the same way as the join event.
    logger.debug("UiMemSafePeerCallback", "onLeftiRoom " + id);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onLeftiRoom(id);
            } else {
              logger.warn("UiMemSafePeerCallback", "onLeftiRoom null callback");
            }
          }
        });
  }

  @Override
  public void onLeftAlliRoom() {
    // There are no arguments to capture, so the Runnable needs only callbackRef.
    logger.debug("UiMemSafePeerCallback", "onLeftAlliRoom");
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onLeftAlliRoom();
            } else {
              logger.warn("UiMemSafePeerCallback", "onLeftAlliRoom null callback");
            }
          }
        });
  }

  @Override
  public void onAecStatusChanged(final boolean aecEnable) {
    // The boolean is captured as is and delivered later on the scheduler.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onAecStatusChanged(aecEnable);
            } else {
              logger.warn("UiMemSafePeerCallback", "onAecStatusChanged null callback");
            }
          }
        });
  }

  @Override
  public void onReceivePeerVideoSuccess2(final String streamId, final String peer) {
    // A string-keyed variant: streamId and peer pass through unchanged.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceivePeerVideoSuccess2(streamId, peer);
            } else {
              logger.warn("UiMemSafePeerCallback", "onReceivePeerVideoSuccess2 null callback");
            }
          }
        });
  }

  @Override
  public void onReceivePeerAudioSuccess2(final String streamId, final String peer) {
    // Mirrors onReceivePeerVideoSuccess2 and calls the audio method on the target.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceivePeerAudioSuccess2(streamId, peer);
            } else {
              logger.warn("UiMemSafePeerCallback", "onReceivePeerAudioSuccess2 null callback");
            }
          }
        });
  }

  @Override
  public void oniRoomDestroyed2(final String roomId) {
    // roomId is logged on the calling thread before the event is posted.
    logger.debug("UiMemSafePeerCallback", "oniRoomDestroyed2 " + roomId);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.oniRoomDestroyed2(roomId);
            } else {
              logger.warn("UiMemSafePeerCallback", "oniRoomDestroyed2 null callback");
            }
          }
        });
  }

  @Override
  public void onMessageOutput2(final String roomId, final String uid, final String msg) {
    // roomId, uid and msg are forwarded in the same order they arrive.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onMessageOutput2(roomId, uid, msg);
            } else {
              logger.warn("UiMemSafePeerCallback", "onMessageOutput2 null callback");
            }
          }
        });
  }

  @Override
  public void onJoinediRoom2(final String roomId) {
    // The debug log comes first, then the post.
    logger.debug("UiMemSafePeerCallback", "onJoinediRoom2 " + roomId);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onJoinediRoom2(roomId);
            } else {
              logger.warn("UiMemSafePeerCallback", "onJoinediRoom2 null callback");
            }
          }
        });
  }

  @Override
  public void onLeftiRoom2(final String roomId) {
    // Logs roomId immediately, then posts the forward.
    logger.debug("UiMemSafePeerCallback", "onLeftiRoom2 " + roomId);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onLeftiRoom2(roomId);
            } else {
              logger.warn("UiMemSafePeerCallback", "onLeftiRoom2 null callback");
            }
          }
        });
  }

  @Override
  public void onIAEvent2(final String code, final String msg2, final String msg3) {
    // All three string arguments are forwarded untouched, and nothing is logged before posting.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onIAEvent2(code, msg2, msg3);
            } else {
              logger.warn("UiMemSafePeerCallback", "onIAEvent2 null callback");
            }
          }
        });
  }

  @Override
  public void onReceiveAppPrivateData(final String msg) {
    // msg is passed through without inspection.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceiveAppPrivateData(msg);
            } else {
              logger.warn("UiMemSafePeerCallback", "onReceiveAppPrivateDataCreated null callback");
            }
          }
        });
  }

  @Override
  public void onTranscoderCreated() {
    // Only the notification itself is delivered; there is no payload to capture.
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onTranscoderCreated();
            } else {
              logger.warn("UiMemSafePeerCallback", "onTranscoderCreated null callback");
            }
          }
        });
  }

  @Override
  public void onReceiveEventFromPusher(
      final String streamId, final String event, final String properties) {
    // All three values are logged on the calling thread before posting, so they are recorded even
    // if the event is later dropped.
    logger.debug("UiMemSafePeerCallback", "onReceiveEventFromPusher "+streamId+" "+event+" "+properties);
    uiExecutor.post(
        new Runnable() {
          @Override
          public void run() {
            PeerCallback callback = callbackRef.get();
            if (callback != null) {
              callback.onReceiveEventFromPusher(streamId, event, properties);
            } else {
              logger.warn("UiMemSafePeerCallback", "onIAEvent2 null callback");
            }
          }
        });
  }
}
