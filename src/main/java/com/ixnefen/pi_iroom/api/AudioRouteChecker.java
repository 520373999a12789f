/*
 * Single check telling callers whether the audio route may be changed.
 */
package com.ixnefen.pi_iroom.api;

public interface AudioRouteChecker {
  boolean canChangeRoute();
}
