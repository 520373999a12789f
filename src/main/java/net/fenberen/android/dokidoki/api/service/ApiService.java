package net.fenberen.android.dokidoki.api.service;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.prenotice.model.CheckPreNoticePermissionResponse;
import net.fenberen.android.lib_core.network.http.response.ResponseListener;

/**
 * User requests of the dialogs that answer through a Volley-style ResponseListener (follows,
 * profile updates, quiz follow-ups, pre-notice permission, action reports), sent through the
 * matching DokiApi call. Tags and paths passed by callers name the same endpoints.
 */
public class ApiService {

    /**
     * The class has only static methods; a protected constructor keeps other packages from making
     * instances unless they subclass it.
     */
    protected ApiService() {
    }

    public static void followUser(Object tag, String tUid, String showId, String roomId, String refer, ResponseListener<Object> listener) {
        // Each call wraps the listener in a new ListenerCallback, so a null listener still sends
        // the request but hears nothing back.
        DokiApi.followUser(tUid, showId, roomId, refer, new ListenerCallback<>(listener));
    }

    public static void unfollowUser(Object tag, String tUid, String showId, String roomId, String refer, ResponseListener<Object> listener) {
        DokiApi.unfollowUser(tUid, showId, roomId, refer, new ListenerCallback<>(listener));
    }

    /** Follows all the given users in one request; null entries are sent as empty ids. */
    public static void followUsers(Object tag, String[] uids, String roomId, String showId, String refer, ResponseListener<Object> listener) {
        // DokiApi takes showId before roomId, the reverse of this method's parameter order, so
        // keep the swap when editing.
        DokiApi.followUsers(uids, showId, roomId, refer, new ListenerCallback<>(listener));
    }

    public static void updateUserInfo(Object tag, HashMap<String, String> params, ResponseListener<User> listener) {
        DokiApi.updateUserInfo(params, new ListenerCallback<>(listener));
    }

    public static void checkPreNoticePermission(ResponseListener<CheckPreNoticePermissionResponse> listener) {
        DokiApi.checkPreNoticePermission(new ListenerCallback<>(listener));
    }

    /** Follows the quiz show's room. */
    public static void followQuizAccount(ResponseListener<Object> listener) {
        // This is the same DokiApi call as FamilyApi.subscribeQuizNotice; the listener gets no
        // typed data, only Object.
        DokiApi.getDatiFollowQuizRoom(new ListenerCallback<>(listener));
    }

    /**
     * Shares the user's quiz result ("normal" or "all_hit") and answer count to their family
     * chats (groupIds empty = the server's default chats).
     */
    public static void postQuizResultToFamily(String victoryFlag, int answerCount, String groupIds, ResponseListener<Object> listener) {
        DokiApi.shareDatiChat(victoryFlag, answerCount, groupIds, new ListenerCallback<>(listener));
    }

    @SuppressWarnings("rawtypes")
    public static void submitActions(String path, Map[] actions, ResponseListener<Object> listener) {
        DokiApi.submitActions(actions, new ListenerCallback<>(listener));
    }
}
