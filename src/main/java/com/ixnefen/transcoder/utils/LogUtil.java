/*
 * Converts numeric codes from the transcoder into readable labels for log output, plus
 * fixed-precision float formatting. Each method is a pure switch. Codes not listed map to a
 * fallback label, usually "UNKNOWN", though some methods use a default value instead.
 */
package com.ixnefen.transcoder.utils;

import java.util.Locale;

/**
 * Utility class for String representations of errors, events, enums and etc.
 */
public final class LogUtil {
  private LogUtil() {
  }

  public static String string(float value, int numberOfDigits) {
    // Locale.ENGLISH keeps the decimal point a dot: string(3.14159f, 2) gives "3.14". A negative
    // digit count produces an invalid format pattern.
    return String.format(Locale.ENGLISH, "%." + numberOfDigits + "f", value);
  }

  public static String audioSource(int audioSource) {
    switch (audioSource) {
      case 1:
        return "MIC";
      case 7:
        return "VOICE_COMMUNICATION";
      default:
        return "UNKNOWN";
    }
  }

  public static String bitrateMode(int bitrateMode) {
    switch (bitrateMode) {
      case 1:
        return "VBR";
      case 2:
        return "CBR";
      default:
        return "UNKNOWN";
    }
  }

  public static String cameraFace(int cameraFace) {
    switch (cameraFace) {
      case 0:
        return "BACK";
      case 1:
        return "FRONT";
      default:
        return "UNKNOWN";
    }
  }

  public static String flip(int flip) {
    switch (flip) {
      // Codes other than 2002 to 2004 fall through to "NONE".
      case 2002:
        return "HORIZONTAL";
      case 2003:
        return "VERTICAL";
      case 2004:
        return "HORIZONTAL_VERTICAL";
      default:
        return "NONE";
    }
  }

  public static String mediaType(int mediaType) {
    switch (mediaType) {
      case 1:
        return "VIDEO_CAMERA";
      case 3:
        return "VIDEO_SCREEN";
      case 2:
        return "AUDIO";
      default:
        return "UNKNOWN";
    }
  }

  public static String pslEvent(int pslEvent) {
    // Codes 3 and 8 have no label here and read as "UNKNOWN".
    switch (pslEvent) {
      case 1:
        return "CONNECT_SUCCEED";
      case 2:
        return "PUSH_SUCCEED";
      case 4:
        return "ENCODE_KEY_FRAME";
      case 5:
        return "CHANGE_ENCODE_PARAM";
      case 6:
        return "FOUND_KEY_FRAME";
      case 7:
        return "EXT";
      case 9:
        return "MSC_STATUS";
      default:
        return "UNKNOWN";
    }
  }

  public static String scaleType(int scaleType) {
    switch (scaleType) {
      // Any code outside 1002 to 1006 reads as "FIT_XY", not "UNKNOWN".
      case 1002:
        return "CENTER_CROP";
      case 1003:
        return "CENTER_INSIDE";
      case 1004:
        return "TOP_CROP";
      case 1005:
        return "BOTTOM_CROP";
      case 1006:
        return "CUSTOM_VERTICAL_CROP";
      default:
        return "FIT_XY";
    }
  }

  public static String sinkType(int sinkType) {
    switch (sinkType) {
      case 1:
        return "RECORDING";
      case 0:
        return "STREAMING";
      default:
        return "UNKNOWN";
    }
  }

  public static String stopAction(int stopAction) {
    // Any code other than 1 or 2 reads as "STOP_STREAMING".
    switch (stopAction) {
      case 2:
        return "KEEP_ALL";
      case 1:
        return "KEEP_AUDIO";
      default:
        return "STOP_STREAMING";
    }
  }

  public static String stopReason(int stopReason) {
    // Only 1 has its own label; every other code reads as "OTHER".
    switch (stopReason) {
      case 1:
        return "EOS";
      default:
        return "OTHER";
    }
  }

  public static String tcsMode(int tcsMode) {
    // Cases are not in numeric order. Codes 1 to 10 are covered except 3, which reads as
    // "UNKNOWN".
    switch (tcsMode) {
      case 1:
        return "NORMAL";
      case 2:
        return "VIDEO_ONLY";
      case 8:
        return "AUDIO_ONLY";
      case 4:
        return "A_ENCODE_ONLY";
      case 5:
        return "A_ENCODE_V_SEND";
      case 9:
        return "V_ENCODE_ONLY_TEX";
      case 6:
        return "AV_ENCODE_ONLY_TEX";
      case 10:
        return "V_ENCODE_ONLY_YUV";
      case 7:
        return "AV_ENCODE_ONLY_YUV";
      default:
        return "UNKNOWN";
    }
  }
}
