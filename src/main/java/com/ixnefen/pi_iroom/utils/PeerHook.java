/*
 * A base class for peer join and leave hooks that subclasses can override. Every default returns
 * true. The methods ending in 2 take string peer ids, and the deprecated ones take long ids.
 */
package com.ixnefen.pi_iroom.utils;

public abstract class PeerHook {
  @Deprecated
  public boolean onPeerJoined(long peerId, String clientId) {
    return true;
  }

  public boolean onPeerJoined2(String peerId, String clientId) {
    return true;
  }

  @Deprecated
  public boolean onPeerLeft(long peerId, String clientId) {
    return true;
  }

  public boolean onPeerLeft2(String peerId, String clientId) {
    return true;
  }
}
