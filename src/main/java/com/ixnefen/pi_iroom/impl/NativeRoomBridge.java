/*
 * Process-wide singleton that keeps no state and passes the stats interval, foreground status and
 * HTTP post requests straight to static native calls.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.StatsReporter;
import com.ixnefen.ps_native.PIiLiveBaseJNI;

public class NativeRoomBridge implements StatsReporter {
  private static final NativeRoomBridge INSTANCE = new NativeRoomBridge();

  private NativeRoomBridge() {
  }

  public static NativeRoomBridge getInstance() {
    return INSTANCE;
  }

  @Override
  public void setInterval(int frequency) {
    PIiLiveBaseJNI.togglePzvtFrequency(frequency);
  }

  @Override
  public void setStatus(int status) {
    PIiLiveBaseJNI.Base_Set_Foreground_Status(status);
  }

  @Override
  public String report(int type, String url, String body, String header, int timeout) {
    // The native call takes the header before the body, the reverse of this method's parameter
    // order; its response string is returned unchanged.
    return PIiLiveBaseJNI.Room_Server_Post_With_Header(type, url, header, body, timeout);
  }
}
