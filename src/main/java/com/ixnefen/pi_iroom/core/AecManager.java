/*
 * Decides when AEC should be on from audio device changes and a status value, and pushes that
 * decision to the AudioDeviceManager route, an optional AecStatusListener and the peer callback.
 * start registers this object as the device callback; each device change is recorded, then on the
 * executor the peer is told and updateAecState recomputes AEC. AEC turns on only when routing is
 * allowed, status equals 3 and the device is neither a wired headset nor Bluetooth. Every entry
 * point is synchronized on this instance, and stop hands the device manager's shutdown to the
 * scheduler.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AecStatusListener;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.api.AudioRouteChecker;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.TaskScheduler;
import com.ixnefen.pi_iroom.utils.StatusNames;

import java.util.concurrent.Executor;

public class AecManager implements AudioDeviceManager.Callback {
  private final AudioRouteChecker routeChecker;
  private final AudioDeviceManager audioDeviceManager;

  private final Logger2 logger;
  private final TaskScheduler scheduler;
  private final Executor executor;
  private final PIiRoomShared.PeerCallback peerCallback;
  /**
   * When true, start and stop return at once, so no route is started or torn down.
   */
  private final boolean disabled;

  /**
   * Last value from setStatus; only 3 lets updateAecState turn AEC on, and the default 0 turns it
   * off.
   */
  private int status;
  private boolean routeAllowed;
  private AudioDeviceManager.AudioDevice currentDevice = AudioDeviceManager.AudioDevice.NONE;
  private boolean aecOn;
  /**
   * True once start has handed this callback to the device manager; stop tears down only while it
   * is set.
   */
  private boolean routeStarted;
  private AecStatusListener statusListener;

  AecManager(
      AudioRouteChecker routeChecker,
      AudioDeviceManager audioDeviceManager,
      Logger2 logger,
      TaskScheduler scheduler,
      Executor executor,
      boolean disabled,
      boolean routeAllowed,
      PIiRoomShared.PeerCallback peerCallback) {
    this.routeChecker = routeChecker;
    this.audioDeviceManager = audioDeviceManager;
    this.logger = logger;
    this.scheduler = scheduler;
    this.executor = executor;
    this.disabled = disabled;
    this.routeAllowed = routeAllowed;
    this.peerCallback = peerCallback;
  }

  @Override
  public synchronized void onAudioDeviceChanged(AudioDeviceManager.AudioDevice device) {
    logger.debug(TAG, "onAudioDeviceChanged: " + device);
    currentDevice = device;
    // The peer notification and AEC recompute run on the executor; the runnable reads
    // currentDevice when it runs, so it sees the newest device, which may differ from this call's
    // argument.
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            peerCallback.onAudioDeviceChanged(currentDevice);
            updateAecState();
          }
        });
  }

  synchronized void start(boolean isAudioMode) {
    if (disabled) {
      return;
    }
    if (routeChecker.canChangeRoute()) {
      audioDeviceManager.start(isAudioMode, this);
      routeStarted = true;
      // AEC enabled before start reaches the route only if a listener is already set; otherwise
      // the route starts with AEC off.
      if (aecOn && statusListener != null) {
        audioDeviceManager.changeAudioRoute(true);
        statusListener.onAecChanged(true);
      } else {
        audioDeviceManager.changeAudioRoute(false);
      }
    } else {
      // Route can't be changed: fall back to the speakerphone.
      audioDeviceManager.setSpeakerphoneOn();
    }
  }

  synchronized void setRouteAllowed(boolean routeAllowed) {
    this.routeAllowed = routeAllowed;
  }

  synchronized void setAecEnabled(boolean enabled) {
    // Repeated calls with the same value do nothing, so listener and peer hear only real
    // transitions.
    if (aecOn == enabled) {
      return;
    }
    this.aecOn = enabled;
    // Without a listener the route is left as it is, yet the peer is still told the new state.
    if (statusListener != null) {
      audioDeviceManager.changeAudioRoute(enabled);
      statusListener.onAecChanged(enabled);
    }
    peerCallback.onAecStatusChanged(enabled);
  }

  synchronized boolean isBuiltInRoute() {
    // Anything other than a wired headset or Bluetooth counts as built-in, NONE included.
    return !(currentDevice == AudioDeviceManager.AudioDevice.WIRED_HEADSET
        || currentDevice == AudioDeviceManager.AudioDevice.BLUETOOTH);
  }

  private synchronized void updateAecState() {
    // While routing is disallowed, device changes leave the AEC state untouched.
    if (!routeAllowed) {
      return;
    }
    if (status != 3) {
      setAecEnabled(false);
      return;
    }
    // AEC only when the sound doesn't go to a headset or bluetooth device
    switch (currentDevice) {
      case WIRED_HEADSET:
      case BLUETOOTH:
        setAecEnabled(false);
        break;
      default:
        setAecEnabled(true);
        break;
    }
  }

  synchronized void stop() {
    if (disabled) {
      return;
    }
    // Teardown happens only if start actually started the route; otherwise stop does nothing.
    if (routeChecker.canChangeRoute() && routeStarted) {
      // Turning AEC off first lets the listener and peer see it go off before the listener
      // reference is dropped below.
      setAecEnabled(false);
      // The device manager is stopped later on the scheduler, not inside this synchronized call.
      scheduler.post(
          new Runnable() {
            @Override
            public void run() {
              audioDeviceManager.stop();
            }
          });
      routeStarted = false;
      statusListener = null;
    }
  }

  synchronized void setStatusListener(AecStatusListener statusListener) {
    this.statusListener = statusListener;
  }

  synchronized void setStatus(int status) {
    logger.debug(TAG, "setStatus: " + StatusNames.getPlayModeName(status));
    this.status = status;
  }

  private static final String TAG = "AecManager";
}
