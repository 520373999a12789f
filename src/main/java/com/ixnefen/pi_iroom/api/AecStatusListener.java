/*
 * Callback that receives the new on or off state of AEC.
 */
package com.ixnefen.pi_iroom.api;

public interface AecStatusListener {
  void onAecChanged(boolean aecOn);
}
