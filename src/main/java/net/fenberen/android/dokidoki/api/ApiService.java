package net.fenberen.android.dokidoki.api;

import net.fenberen.android.dokidoki.api.http.ApiRequests;
import net.fenberen.android.dokidoki.api.http.callback.ApiCallback;

/**
 * Entry point some dialogs use: FamilyApi holds the requests answered through a Volley-style
 * ResponseListener (see api.service.FamilyApi); cancelMatch answers through an OkHttp-style
 * ApiCallback.
 */
public class ApiService {

    private ApiService() {
    }

    /**
     * The private constructor leaves only the inherited static requests usable under this name; it
     * can't be instantiated from outside.
     */
    public static class FamilyApi extends net.fenberen.android.dokidoki.api.service.FamilyApi {
        private FamilyApi() {
        }
    }

    /** Stops a game match: cancelType is the matching type (0 random, else the invite kind). */
    public static <T> void cancelMatch(String gameId, int cancelType, String targetUid, ApiCallback<T> callback) {
        // A null gameId or targetUid is sent as an empty field, so both keys are always present.
        net.fenberen.android.dokidoki.api.http.ApiClient.getInstance().send(
                ApiRequests.buildRequest(ApiRequests.buildUrl("/api/game/cancel/", null),
                        new ApiRequests.RequestParam("game_id", gameId != null ? gameId : ""),
                        new ApiRequests.RequestParam("cancel_type", String.valueOf(cancelType)),
                        new ApiRequests.RequestParam("t_uid", targetUid != null ? targetUid : "")),
                callback);
    }
}
