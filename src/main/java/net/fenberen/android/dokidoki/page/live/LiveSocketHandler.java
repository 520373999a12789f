/*
 * Receives socket command events on the main thread through an EventBus subscription and routes
 * each one by its command and param pair. Some are handed to LoopRequestManager, some become app
 * events, game messages open a dialog or call the game API, and private-chat notifications send a
 * receipt. One shared instance is created eagerly, and getInstance creates a new one after release
 * clears it. The constructor registers the object with EventManager for socket events and release
 * unregisters it. startListening and stopListening start and clear LoopRequestManager's requests.
 */
package net.fenberen.android.dokidoki.page.live;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.api.websocket.f.SocketCommandEvent;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidBaseEvent;
import net.fenberen.android.dokidoki.event.PlainEvent;
import net.fenberen.android.dokidoki.event.ShowEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.dati.bean.QuizAnswerState;
import net.fenberen.android.dokidoki.live.event.RoomRangeSocketEvent;
import net.fenberen.android.dokidoki.live.event.SimpleBaseEvent;
import net.fenberen.android.dokidoki.live.event.SimpleFinalBaseEventB;
import net.fenberen.android.dokidoki.page.game.GameAcceptInviteResult;
import net.fenberen.android.dokidoki.page.game.GameActivity;
import net.fenberen.android.dokidoki.page.game.GameInviteDialog;
import net.fenberen.android.dokidoki.page.game.GameInviteResultEvent;
import net.fenberen.android.dokidoki.page.game.GameMatchEvent;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.StringUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveSocketHandler {

    private static LiveSocketHandler instance = new LiveSocketHandler();

    AtomicBoolean started = new AtomicBoolean(false);


    public LiveSocketHandler() {
        EventManager.registerSocketEvent(this);
    }

    /**
     * Does nothing inside a quiz room; otherwise posts a SimpleBaseEvent and shows the invitation
     * over the top activity with the message's openUrl.
     */
    private void handleQuizFollower(SocketMessage message) {
        SocketMessageData data = message.data;
        if (QuizManager.getInstance().isInQuizRoom()) {
            return;
        }
        EventManager.postDefaultEvent(new SimpleBaseEvent());

        QuizAnswerState.getInstance().showInvitationDialog(DokiBaseActivity.getTopActivity(), data.openUrl);

    }

    /**
     * Builds and registers a new instance only when release has set the field to null.
     */
    public static LiveSocketHandler getInstance() {
        if (instance == null) {
            instance = new LiveSocketHandler();
        }

        return instance;
    }


    public void startListening() {
        if (started.get()) return;

        LoopRequestManager.getInstance().startRequests();
    }

    /**
     * release calls this after clearing the shared instance.
     */
    public void stopListening() {
        started.set(false);
        LoopRequestManager.getInstance().clearRequests();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommandEvent(SocketCommandEvent event) {
        // Invalid events are dropped before any field of the message is read.
        if (!event.isValid()) {
            return;
        }

        SocketMessage data = event.message;
        // command and param must be non-null, because they are compared with equals and switched
        // on below.
        if (data.command.equals("GLB") && data.param.equals("GLB_MSG")) {

        } else if (data.command.equals("GLB") && data.param.equals("ROOM_MSG")) {
            // ROOM_MSG, QUIZ, both PRIZE_WHEEL forms and OPT FLOAT_MSG are all passed unchanged to
            // LoopRequestManager.dispatchMessage.
            LoopRequestManager.getInstance().dispatchMessage(data);
        } else if (data.command.equals("OPT") && data.param.equals("LUCKY_BAG")) {
            // not lucky bag msg in quiz room
            if (!QuizManager.getInstance().isInQuizRoom()) {
                // handleRoomMessage chooses by range between posting to the live room and passing
                // it to LoopRequestManager.
                handleRoomMessage(data);
            }
        } else if (data.command.equals("GLB") && data.param.equals("QUIZ_FOLLOWER")) {
            handleQuizFollower(data); //handle not quiz page
        } else if (data.command.equals("GLB") && data.param.equals("QUIZ")) {
            LoopRequestManager.getInstance().dispatchMessage(data);
        } else if (data.command.equals("GLB") && data.param.equals("PRIZE_WHEEL")) {
            LoopRequestManager.getInstance().dispatchMessage(data);
        } else if (data.command.equals("OPT") && data.param.equals("FLOAT_MSG")) {
            LoopRequestManager.getInstance().dispatchMessage(data);
        } else if (data.command.equals("MSG") && data.param.equals("PRIZE_WHEEL")) {
            LoopRequestManager.getInstance().dispatchMessage(data);
        } else if (data.command.equals("CHAT") && data.param.equals("NOTIFICATION")) {
            // Posts an AlwaysValidBaseEvent and, when a payload is present, sends a receipt for
            // its sid.
            EventManager.postDefaultEvent(new AlwaysValidBaseEvent());

            SocketMessageData data2 = data.data;
            if (data2 != null) {
                sendPrivateMsgReceipt(data2.sid);
            }
        } else if (data.command.equals("GAME")) {
            if (data.param.equals("MATCH")) {
                // MATCH and INVITE_RESULT are posted as sticky events; MATCH carries the raw
                // dataStr.
                EventManager.postDefaultStickyEvent(new GameMatchEvent(data.dataStr));
            } else if (data.param.equals("INVITE")) {
                // flag is true while this user is broadcasting in an active live. The dialog is
                // shown only when no game is ready, no invite or matching dialog is up, and flag
                // is false.
                boolean flag = LiveManager.getInstance().isLiveActive() && LiveManager.getInstance().isBroadcaster();
                if ((!GameActivity.isGameReady) && (!GameInviteDialog.attached) && (!MatchingDialog.isShowing) && !flag) {
                    new GameInviteDialog(DokiBaseActivity.getTopActivity(), data.data.inviter, data.data.gameId).show();
                } else {
                    if (data.data.inviter != null) {
                        // In every other case the invite is answered through the API with status 2
                        // and the inviter's uid, and the empty callback ignores the result; an
                        // invite with no inviter gets no answer.
                        DokiApi.acceptGameInvite(data.data.gameId, data.data.inviter.uid, 2, new ApiCallback<GameAcceptInviteResult>() {
                        });
                    }
                }
            } else if (data.param.equals("INVITE_RESULT")) {
                EventManager.postDefaultStickyEvent(new GameInviteResultEvent(data.data.result,
                        data.data.errMsg, data.data.game_track_id));
            }
        } else if ("GLB".equals(data.command) && "SHOW_START".equals(data.param)) {
            EventManager.postDefaultEvent(new ShowEvent(data.param, data.data.show_info));
        } else if ("GLB".equals(data.command) && "SHOW_STOP".equals(data.param)) {
            // SHOW_STOP carries only ids, so a bare Show is built with roomId and showId, whereas
            // SHOW_START forwards the full show_info.
            Show show = new Show();
            show.roomId = data.data.roomId;
            show.showId = data.data.showId;
            EventManager.postDefaultEvent(new ShowEvent(data.param, show));
        } else {
            // The remaining messages are matched on param alone, and the OPT command is checked
            // inside each case; any other param is ignored.
            switch (data.param) {
                case "UPDATE_DATA":
                    if ("OPT".equals(data.command)) {
                        try {
                            // A missing data_type key or bad JSON throws JSONException, which is
                            // printed and dropped, so no event is posted.
                            JSONObject jsonObject = new JSONObject(data.dataStr);
                            String type = jsonObject.getString("data_type");
                            if (!StringUtils.isEmpty(type) && "msg_news".equals(type)) {
                                EventManager.postDefaultEvent(new PlainEvent());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "UPDATE_BAG":
                    if ("OPT".equals(data.command)) {
                        EventManager.postDefaultEvent(new SimpleFinalBaseEventB());
                    }
                    break;
            }
        }

    }

    private void handleRoomMessage(SocketMessage data) {
        SocketMessageData msgData = data.data;
        if (msgData == null) {
            return;
        }

        // With range all, roomId must be non-null, since it is compared with equals against the
        // current room id; any range other than room or a matching all goes to LoopRequestManager.
        if ("room".equals(msgData.rangType) || ("all".equals(msgData.rangType) && msgData.roomId.equals(LiveManager.getInstance().getRoomId()))) {
            EventManager.postLiveEvent(new RoomRangeSocketEvent(data.data));
        } else {
            LoopRequestManager.getInstance().dispatchMessage(data);
        }
    }


    /**
     * Sends a receipt only when the app reports itself activated, a user is logged in and sid is
     * non-empty.
     */
    private void sendPrivateMsgReceipt(String sid) {
        if (!Framework.getApp().isActivated()) {
            return;
        }

        if (!AccountManager.getInstance().isLogin() || TextUtils.isEmpty(sid)) {
            return;
        }

        Map<String, Object> actionParams = new HashMap<>();
        actionParams.put("type", "receive");
        actionParams.put("target", "private_msg");
        actionParams.put("t_uid", sid);
        actionParams.put("is_background", Framework.getApp().isActivated() ? "1" : "0");
        Map<String, Object> action = new HashMap<>();
        // The id is receive_ followed by Unix seconds; for example, a time of 12345 seconds gives
        // receive_12345.
        action.put("id", "receive_" + System.currentTimeMillis() / 1000);
        action.put("type", "receive");
        action.put("target", "private_msg");
        action.put("timestamp", System.currentTimeMillis() / 1000);
        action.put("parameters", actionParams);
        // Submits the single action as a one-element array; the empty callback ignores the
        // outcome.
        DokiApi.submitActionsNow(new Map[]{
                action
        }, new ApiCallback<Object>() {
        });

    }

    /**
     * Clears the shared field first so the next getInstance builds a fresh handler, then stops
     * requests and unregisters this object.
     */
    public void release() {
        instance = null;
        stopListening();
        EventManager.unregisterSocketEvent(this);
    }
}
