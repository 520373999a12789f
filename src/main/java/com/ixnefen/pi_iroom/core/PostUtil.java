/*
 * Wraps a MembershipApi built for one room from a fixed app version string, the device id, the
 * shared PIiRoom.RS_CACHE_MANAGER and the AndroidJsonConverter and PSLogSink singletons.
 * postRoomServer hands the request body and paramMac straight to queryRaw, and the result comes
 * back through the callback.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.impl.AndroidJsonConverter;
import com.ixnefen.pi_iroom.impl.PSLogSink;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.transcoder.utils.DeviceUtil;

public class PostUtil {
  private final MembershipApi mRoomServer;

  public PostUtil(String roomId) {
    mRoomServer =
        new MembershipApi(
            APP_VERSION,
            DeviceUtil.getDeviceId(),
            PIiRoom.RS_CACHE_MANAGER,
            AndroidJsonConverter.getInstance(),
            PSLogSink.getInstance(),
            roomId);
  }

  public void postRoomServer(String requestBody, String paramMac, RsCallback<String> callback) {
    mRoomServer.queryRaw(requestBody, paramMac, callback);
  }

  private static final String APP_VERSION = "1.8.0.1-20191223-0930R";
}
