/*
 * Synchronous room-membership client. Each operation builds a request payload and sends it through
 * requestWithRetry to the room server via the RoomMembershipClient. The outcome goes to an
 * RsCallback on the calling thread. Failures map to two codes: 10000 when no attempt returned a
 * non-empty response, and 10001 when the response could not be parsed. Every request carries a
 * UniqueReqId header made from the current session id and a process-wide counter, and setSessionId
 * changes the id used by later requests. On success, refreshMembership also hands the parsed
 * result to the client to rewrite play urls before the callback runs.
 */
package com.ixnefen.pi_iroom.core;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.JsonConverter;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.data.ChangeRefreshRequest;
import com.ixnefen.pi_iroom.data.ChangeRefreshResult;
import com.ixnefen.pi_iroom.data.Cmd;
import com.ixnefen.pi_iroom.data.ConfigResult;
import com.ixnefen.pi_iroom.data.ReportAliveRequest;
import com.ixnefen.pi_iroom.data.ReportAliveResult;
import com.ixnefen.pi_iroom.utils.RsCallback;
import com.ixnefen.pi_iroom.utils.TextUtils;

import java.util.List;

public class MembershipApi {
    private final String roomId;
    private final String userId;
    private final RoomMembershipClient refreshStore;
    private final JsonConverter responseParser;
    /**
     * Volatile so that a setSessionId from another thread is seen by the next request built.
     */
    private volatile String sessionId;
    private static long requestCounter;

    static {
        new RsCallback() {
            @Override
            public void onFailure(int i) {
            }

            @Override
            public void onResponse(Object o) {
            }
        };
        // Seeded with the current wall-clock millis, so ids are not restarted from a fixed value
        // each time the class loads.
        requestCounter = System.currentTimeMillis();
    }

    public MembershipApi(String roomId, String userId, RoomMembershipClient refreshStore,
                         JsonConverter responseParser, Logger2 logger, String sessionId) {
        this.refreshStore = refreshStore;
        this.responseParser = responseParser;
        this.roomId = roomId;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    /**
     * Synchronized and static because the counter is shared by all instances; concurrent requests
     * each get a distinct value.
     */
    private synchronized static long nextRequestId() {
        requestCounter++;
        return requestCounter;
    }

    static String buildUniqueReqId(String sessionId) {
        // For example, session "abc" with the counter at 1001 gives "UniqueReqId: abc_1001"
        // followed by CRLF.
        return "UniqueReqId: " + sessionId + "_" + nextRequestId() + "\r\n";
    }

    /**
     * Sends the given request string with the enter-room flag set and hands back the body
     * unparsed. An empty result gives 10000.
     */
    void queryRaw(String path, String request, RsCallback<String> callback) {
        String str = requestWithRetry(true, path, request);
        if (TextUtils.isEmpty(str)) {
            callback.onFailure(10000);
        } else {
            callback.onResponse(str);
        }
    }


    void changeMembership(boolean isEnter, String from, String to, boolean retry, List<Cmd> cmds,
                          String mUserName, String expBoostId,
                          RsCallback<ChangeRefreshResult> callback) {
        String uri = "/rooms/memberships/change/";
        ChangeRefreshRequest payload = ChangeRefreshRequest.change(
                roomId, userId, from, to, retry, cmds, mUserName, expBoostId);
        // Only this method lets the caller choose the isEnterRoom flag passed to the server call;
        // every other operation passes true.
        String resultStr = requestWithRetry(isEnter, uri, payload);

        if (TextUtils.isEmpty(resultStr)) {
            callback.onFailure(10000);
            return;
        }

        ChangeRefreshResult changeFreshResultParsed = responseParser.parseChangeRefreshResult(resultStr);
        if (changeFreshResultParsed != null) {
            callback.onResponse(changeFreshResultParsed);
        } else {
            callback.onFailure(10001);
        }
    }

    void reportAlive(String deviceInfo, String from, List<String> liveRoomIds, RsCallback<ReportAliveResult> callback) {
        String uri = "/rooms/memberships/new_hb/";
        ReportAliveRequest request = new ReportAliveRequest(deviceInfo, userId, roomId, from, liveRoomIds);
        String resultStr = requestWithRetry(true, uri, request);

        if (TextUtils.isEmpty(resultStr)) {
            callback.onFailure(10000);
            return;
        }

        ReportAliveResult reportAliveResultParsed = responseParser.parseReportAliveResult(resultStr);
        if (reportAliveResultParsed != null) {
            callback.onResponse(reportAliveResultParsed);
        } else {
            callback.onFailure(10001);
        }
    }

    void refreshMembership(String from, String to, RsCallback<ChangeRefreshResult> callback) {
        String uri = "/rooms/memberships/refresh/";
        ChangeRefreshRequest payload = ChangeRefreshRequest.refresh(roomId, userId, from, to);
        String resultStr = requestWithRetry(true, uri, payload);

        if (TextUtils.isEmpty(resultStr)) {
            callback.onFailure(10000);
            return;
        }
        ChangeRefreshResult changeRefreshResultParsed = responseParser.parseChangeRefreshResult(resultStr);
        if (changeRefreshResultParsed != null) {
            // The client's rewrite runs before the callback fires, so the callback sees the result
            // only after that step.
            refreshStore.rewritePlayUrls(changeRefreshResultParsed);
            callback.onResponse(changeRefreshResultParsed);
        } else {
            callback.onFailure(10001);
        }
    }

    /**
     * Tries up to getRxRetry times and stops at the first non-empty response. With a count of 3
     * and two empty replies, the third call's reply is returned. If the count is zero or less, no
     * call is made and null is returned, which callers report as 10000.
     */
    private String requestWithRetry(boolean isEnterRoom, String path, Object payload) {
        // The id is built once, so every retry of one request carries the same UniqueReqId.
        String requestWithId = buildUniqueReqId(sessionId);
        String result = null;
        int ndSelect = PIiRoomShared.getNdSelect();
        String routeGroup = PIiRoomShared.getGroupId();
        int repeat = PIiRoomShared.getRxRetry();
        int timeout = PIiRoomShared.getRxTimeout();

        while (repeat > 0) {
            result = refreshStore.callRoomServer(ndSelect, routeGroup, path,
                    requestWithId, payload, timeout, isEnterRoom);
            if (!TextUtils.isEmpty(result)) {
                break;
            }
            repeat--;
        }
        return result;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void fetchConfig(final String device_uid, RsCallback<ConfigResult> callback) {
        String path = "/rooms/memberships/config/";
        // Reuses the heartbeat request shape, with no source and no live-room list.
        ReportAliveRequest request = new ReportAliveRequest(device_uid, userId, roomId, null, null);
        String result = requestWithRetry(true, path, request);
        if (TextUtils.isEmpty(result)) {
            callback.onFailure(10000);
            return;
        }
        ConfigResult configResult = responseParser.parseConfigResult(result);
        if (configResult != null) {
            callback.onResponse(configResult);
        } else {
            callback.onFailure(10001);
        }
    }
}
