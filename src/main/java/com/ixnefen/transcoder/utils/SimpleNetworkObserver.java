package com.ixnefen.transcoder.utils;

import com.ixnefen.third_party.NetworkMonitorAutoDetect;

/**
 * Network observer that only has to handle the type changes: the first connect of a network goes
 * to onNetworkFirstConnect, and both connect hooks do nothing unless overridden.
 */
public abstract class SimpleNetworkObserver implements NetworkMonitorAutoDetect.Observer {
  private boolean connectedOnce;

  @Override
  public abstract void onConnectionTypeChanged(NetworkMonitorAutoDetect.ConnectionType connType);

  @Override
  public final void onNetworkConnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
    // connectedOnce is never reset, so only the very first connect reaches onNetworkFirstConnect,
    // even after a loss.
    if (!connectedOnce) {
      connectedOnce = true;
      onNetworkFirstConnect(networkInfo);
    }
  }

  @Override
  public final void onNetworkLost(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
    // Every loss is forwarded, not just the first one.
    onNetworkDisconnect(networkInfo);
  }

  protected void onNetworkFirstConnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
  }

  protected void onNetworkDisconnect(NetworkMonitorAutoDetect.NetworkInformation networkInfo) {
  }
}
