/*
 * Unchecked exception that carries only a message string.
 */
package com.ixnefen.pi_iroom.base.exception;

public class PiRoomException extends RuntimeException {

  public PiRoomException(String message) {
    super(message);
  }
}
