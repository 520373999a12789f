/*
 * Network monitor contract whose ConnectionListener receives a ConnectionType, from ethernet and
 * wifi through cellular generations to none.
 */
package com.ixnefen.pi_iroom.api;

public interface Reachability {
  interface ConnectionListener {
    void onConnectionChanged(ConnectionType connType);
  }

  enum ConnectionType {
    CONNECTION_UNKNOWN,
    CONNECTION_ETHERNET,
    CONNECTION_WIFI,
    CONNECTION_4G,
    CONNECTION_3G,
    CONNECTION_2G,
    CONNECTION_UNKNOWN_CELLULAR,
    CONNECTION_BLUETOOTH,
    CONNECTION_NONE
  }

  void startMonitoring();

  void setListener(ConnectionListener listener);

  void setEnabled(boolean enabled);
}
