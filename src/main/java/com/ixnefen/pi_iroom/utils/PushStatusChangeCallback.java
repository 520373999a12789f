/*
 * A listener that receives an integer code when the push status changes.
 */
package com.ixnefen.pi_iroom.utils;

public interface PushStatusChangeCallback {
  void onPushStatusChange(int code);
}
