/*
 * Single JSON codec for the room protocol: the parse methods turn JSON strings into the data
 * types, and the toJson methods turn messages, report and refresh requests, refresh results and
 * legacy commands back into strings. PIiRoomMessage.onPeerLeft, for example, builds its JSON
 * through messageToJson on whatever implementation it is given.
 */
package com.ixnefen.pi_iroom.api;

import com.ixnefen.pi_iroom.core.PIiRoomMessage;
import com.ixnefen.pi_iroom.data.AliyunDNSResponse;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequest;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.ConfigResult;
import com.ixnefen.pi_iroom.data.IAEvent;
import com.ixnefen.pi_iroom.data.LegacyCmd;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;

public interface JsonConverter {
  String messageToJson(PIiRoomMessage msg);

  AliyunDNSResponse parseAliyunDNSResponse(String json);

  IAEvent parseIAEvent(String json);

  ReportAliveResult parseReportAliveResult(String json);

  String reportRequestToJson(ReportAliveRequest request);

  ChangeRefreshResult parseChangeRefreshResult(String json);

  String changeRefreshRequestToJson(ChangeRefreshRequest request);

  ConfigResult parseConfigResult(String json);

  String changeRefreshResultToJson(ChangeRefreshResult result);

  LegacyCmd parseLegacyCmd(String json);

  String legacyCmdToJson(LegacyCmd res);
}
