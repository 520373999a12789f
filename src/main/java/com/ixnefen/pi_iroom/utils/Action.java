/*
 * A callback that takes no arguments and returns nothing.
 */
package com.ixnefen.pi_iroom.utils;

public interface Action {
  void call();
}
