package net.fenberen.android.dokidoki.api;

import net.fenberen.android.dokidoki.api.http.ApiRequests;
import net.fenberen.android.dokidoki.api.http.callback.ApiCallback;

/**
 * Game challenge and event requests answered through an OkHttp-style ApiCallback (see
 * api.http.ApiClient).
 */
public class ApiClient {

    private ApiClient() {
    }

    /**
     * Answers a game challenge from challengerUid: action 0 reports it was seen, 1 accepts (the
     * answer carries the game track id), 2 refuses.
     */
    public static <T> void sendGameChallengeAction(String gameId, String challengerUid, int action, ApiCallback<T> callback) {
        // Null ids are sent as empty strings, so game_id and t_uid are always in the form; action
        // goes as its decimal text.
        net.fenberen.android.dokidoki.api.http.ApiClient.getInstance().send(
                ApiRequests.buildRequest(ApiRequests.buildUrl("/api/game/ack_invite/", null),
                        new ApiRequests.RequestParam("game_id", gameId != null ? gameId : ""),
                        new ApiRequests.RequestParam("t_uid", challengerUid != null ? challengerUid : ""),
                        new ApiRequests.RequestParam("action", String.valueOf(action))),
                callback);
    }

    /**
     * Buys (unlocks) the chocolate that targetUid received at timestamp in the given event, paid by
     * uid. A DokiApiException with code 20100 means not enough coins.
     */
    public static <T> void unlockChocolate(String uid, String targetUid, long timestamp, String eventName, ApiCallback<T> callback) {
        // eventName goes into the path as is, e.g. "spring" gives "/api/events_v2/spring/unlock/";
        // timestamp is sent as decimal text.
        net.fenberen.android.dokidoki.api.http.ApiClient.getInstance().send(
                ApiRequests.buildRequest(ApiRequests.buildUrl("/api/events_v2/" + eventName + "/unlock/", null),
                        new ApiRequests.RequestParam("uid", uid != null ? uid : ""),
                        new ApiRequests.RequestParam("t_uid", targetUid != null ? targetUid : ""),
                        new ApiRequests.RequestParam("timestamp", String.valueOf(timestamp))),
                callback);
    }
}
