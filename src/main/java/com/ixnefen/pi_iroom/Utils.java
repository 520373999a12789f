/*
 * Static helpers for building a JSON creator description and for checking device capabilities. The
 * creator helpers format each URL as a base, a path containing the room id and a query string.
 * They wrap the URLs with the user id in a PeerInfo and serialize it with fastjson. The support
 * checks return true whenever PIiRoomShared.isDebug() does, and otherwise defer to DeviceUtil; the
 * group-chat checks also require the matching push check.
 */
package com.ixnefen.pi_iroom;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixnefen.transcoder.utils.DeviceUtil;

import java.util.Locale;

public final class Utils {

  private Utils() {
  }

  public static String assembleCreatorInfo(PSiRoom.Config config,
                                           long roomId, String userId) {
    // For example, base "B", room 42 and parameter "p" give "B/mlinkm/42?p"; the link and enc URLs
    // below follow the same pattern.
    final String pushMainUrl = String.format(Locale.ENGLISH, "%s/mlinkm/%s?%s",
        config.pushBaseUrl(), String.valueOf(roomId), config.pushMainUrlParam());
    final String linkMainUrl = String.format(Locale.ENGLISH, "%s/mlinkm/%s?%s",
        config.linkBaseUrl(), String.valueOf(roomId), config.linkMainUrlParam());
    final String encMainUrl = String.format(Locale.ENGLISH, "%s/mlinkm/%s?%s",
        config.encBaseUrl(), String.valueOf(roomId), config.encMainUrlParam());
    return JSON.toJSONString(new PeerInfo(userId, 0,
        pushMainUrl, linkMainUrl, encMainUrl));
  }

  public static String assembleLegacyCreatorInfo(String mlinkbaseUrl,
                                                 String baseUrl,
                                                 String mlinkMainUrlParam,
                                                 String mainUrlParam,
                                                 long roomId,
                                                 String userId, boolean pushVideo) {
    final String mainUrl;
    // With pushVideo the path has no mlinkm segment and uses baseUrl with mainUrlParam; otherwise
    // the mlink base and parameter are used. For room 7, that gives "B/7?p" versus "M/mlinkm/7?q".
    if (pushVideo) {
      mainUrl = String.format(Locale.ENGLISH, "%s/%s?%s",
          baseUrl,
          String.valueOf(roomId), mainUrlParam);
    } else {
      mainUrl = String.format(Locale.ENGLISH, "%s/mlinkm/%s?%s",
          mlinkbaseUrl,
          String.valueOf(roomId), mlinkMainUrlParam);
    }
    // Only the last URL slot is filled; the other two are empty strings rather than null.
    return JSON.toJSONString(new PeerInfo(userId, 0, "", "", mainUrl));
  }

  /**
   * Returns true on the first null or empty value. With no arguments the loop never runs and the
   * result is false.
   */
  public static boolean isAnyEmpty(String... values) {
    for (String value : values) {
      if (TextUtils.isEmpty(value)) {
        return true;
      }
    }
    return false;
  }

  public static boolean supportGroupChat(Context context) {
    // Short-circuits: if supportPushStream is false, DeviceUtil.supportGroupChat is never called,
    // and in debug both parts are true without consulting the device.
    return supportPushStream(context) && (PIiRoomShared.isDebug() || DeviceUtil.supportGroupChat(
        context));
  }

  public static boolean supportPushStream(Context context) {
    return PIiRoomShared.isDebug() || DeviceUtil.supportPushStream(context);
  }

  public static boolean supportAudioGroupChat(Context context) {
    return supportAudioPushStream(context) && (PIiRoomShared.isDebug()
        || DeviceUtil.supportAudioGroupChat(context));
  }

  public static boolean supportAudioPushStream(Context context) {
    return PIiRoomShared.isDebug() || DeviceUtil.supportAudioPushStream(context);
  }

  /**
   * Gives the same result as supportPushStream for any context.
   */
  public static boolean supportCreator(Context context) {
    return PIiRoomShared.isDebug() || DeviceUtil.supportPushStream(context);
  }
}
