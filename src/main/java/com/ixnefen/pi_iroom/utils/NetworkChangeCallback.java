/*
 * A listener called with the new connection type when the network changes.
 */
package com.ixnefen.pi_iroom.utils;

import com.ixnefen.pi_iroom.api.Reachability;

public interface NetworkChangeCallback {
  void onNetworkChange(Reachability.ConnectionType connectionType);
}
