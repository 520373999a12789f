/*
 * Watches the device's network connection, passes each connection-type change to one registered
 * listener, and forwards connectivity on/off to the native layers. setListener stores the listener
 * and creates the monitor whose callbacks feed dispatchConnectionType. startMonitoring destroys
 * that monitor and clears the listener, so after it the old listener gets no more events. The
 * three methods that touch the listener or monitor synchronize on this object, so a dispatch
 * cannot interleave with teardown.
 */
package com.ixnefen.pi_iroom.impl;

import android.content.Context;

import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.Reachability;
import com.ixnefen.ps_native.PIiLiveBaseJNI;
import com.ixnefen.third_party.NetworkMonitorAutoDetect;
import com.ixnefen.transcoder.PSJNILib;
import com.ixnefen.transcoder.utils.DeviceUtil;
import com.ixnefen.transcoder.utils.SimpleNetworkObserver;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AndroidReachability implements Reachability {
  private final Context context;
  private NetworkMonitorAutoDetect networkMonitor;
  private ConnectionListener listener;
  private final Logger2 logger;

  public AndroidReachability(final Context context, final Logger2 logger) {
    this.context = context;
    this.logger = logger;
  }

  @Override
  public synchronized void setListener(ConnectionListener listener) {
    this.listener = listener;
    // The observer acts only on connection-type changes; its first-connect and disconnect
    // callbacks are left empty.
    networkMonitor = new NetworkMonitorAutoDetect(
        new SimpleNetworkObserver() {
          @Override
          public void onConnectionTypeChanged(
              NetworkMonitorAutoDetect.ConnectionType connType) {
            dispatchConnectionType(connType);
          }
          @Override
          protected void onNetworkFirstConnect(
              NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
          }

          @Override
          protected void onNetworkDisconnect(
              NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
          }
        }, context);
    logger.debug("AndroidReachability", "started");
  }

  @Override
  public void setEnabled(final boolean connected) {
    // The native side receives 1 for connected and 0 otherwise; the player-side refresh runs only
    // when connected is true.
    PSJNILib.onNetWorkChange(connected ? 1 : 0);
    if (connected) {
      IjkMediaPlayer.psglobal_refresh();
    }
  }

  @Override
  public synchronized void startMonitoring() {
    if (networkMonitor != null) {
      networkMonitor.destroy();
      networkMonitor = null;
    }
    listener = null;
    logger.debug("AndroidReachability", "stopped");
  }

  private synchronized void dispatchConnectionType(
      NetworkMonitorAutoDetect.ConnectionType type) {
    // The native network type is refreshed on every change, before the listener check, so it stays
    // current even when no listener is set.
    PIiLiveBaseJNI.setNetworkIpvx(DeviceUtil.getNetworkType());
    if (listener == null) {
      return;
    }
    // Each monitor constant maps to the API constant of the same name; any value not listed falls
    // through to CONNECTION_UNKNOWN.
    switch (type) {
      case CONNECTION_ETHERNET:
        listener.onConnectionChanged(ConnectionType.CONNECTION_ETHERNET);
        break;
      case CONNECTION_WIFI:
        listener.onConnectionChanged(ConnectionType.CONNECTION_WIFI);
        break;
      case CONNECTION_4G:
        listener.onConnectionChanged(ConnectionType.CONNECTION_4G);
        break;
      case CONNECTION_3G:
        listener.onConnectionChanged(ConnectionType.CONNECTION_3G);
        break;
      case CONNECTION_2G:
        listener.onConnectionChanged(ConnectionType.CONNECTION_2G);
        break;
      case CONNECTION_UNKNOWN_CELLULAR:
        listener.onConnectionChanged(ConnectionType.CONNECTION_UNKNOWN_CELLULAR);
        break;
      case CONNECTION_BLUETOOTH:
        listener.onConnectionChanged(ConnectionType.CONNECTION_BLUETOOTH);
        break;
      case CONNECTION_NONE:
        listener.onConnectionChanged(ConnectionType.CONNECTION_NONE);
        break;
      default:
        listener.onConnectionChanged(ConnectionType.CONNECTION_UNKNOWN);
        break;
    }
  }
}
