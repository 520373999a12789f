/*
 * Process-wide singleton that sends socket commands built from the current account and room, and
 * reacts to socket events delivered on a background thread. register() must be called before the
 * three @Subscribe handlers receive anything; a connected event authenticates and then flushes
 * buffered messages. Received commands are routed first by command, then by param: CMD params
 * drive alerts, dialogs, room events and domain config, CONN XFER switches the channel url, and
 * EVENT NOTIFY forwards a video path. Response errors are switched on an error code to ban state,
 * re-authentication, toasts or live events. Dialog and delayed url work is posted to the main
 * handler.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.text.TextUtils;

import logging.log.Logger2;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.websocket.f.SocketCommandEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketConnectedEvent;
import net.fenberen.android.dokidoki.api.websocket.f.SocketResponseErrorEvent;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.ActionDialog;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.live.event.BooleanSocketEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageLiveEvent;
import net.fenberen.android.dokidoki.live.event.SocketPlainEvent;
import net.fenberen.android.dokidoki.util.OpenUrlHandler;
import net.fenberen.android.dokidoki.video.entrance.VideoPathEvent;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.updateconfig.ApiDomainManager;
import net.fenberen.android.lib_core.preference.Preference;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocketManager {

    /**
     * Created lazily by getInstance() and null until its first call.
     */
    private static SocketManager instance;

    private SocketManager() {
    }

    /**
     * 系统通知消息提示
     */
    private void showAlertDialog(SocketMessageData data) {
        if (data == null) {
            return;
        }
        // Building and showing the dialog touches views, so it is posted to the main thread even
        // when a background subscriber reaches this method.
        Framework.getMainHandler().post(() -> {
            // The most recently created activity hosts the dialog and is captured here so the
            // button handler below can reuse it for opening the url.
            BaseActivity activity = App.getInstance().getLastCreatedBaseActivity();
            ActionDialog dialog = new ActionDialog(activity);
            dialog.setMode('\0');
            dialog.setTitle(data.title);
            dialog.setContent(data.message);
            // has_cancel decides whether the close control is shown.
            dialog.setCloseVisible(data.has_cancel);
            // Without a button object the dialog keeps its default primary text and no url can be
            // opened.
            if (data.button != null) {
                dialog.setPrimaryText(data.button.title);
            }
            dialog.show();
            // Both actions dismiss the dialog; a button with an open_url opens that url when it is
            // pressed, and a null activity skips only the url.
            dialog.setListener(new DismissDialogListener(this) {
                @Override
                public void onFirstAction(ActionDialog actionDialog) {
                    if (data.button != null && !StringUtils.isEmpty(data.button.open_url) && activity != null) {
                        OpenUrlHandler.openUrl(data.button.open_url, activity);
                    }
                    // The url is opened before super dismisses the dialog.
                    super.onFirstAction(actionDialog);
                }
            });
        });
    }

    /**
     * Every command method in this class except sendRaw sends through here. A message with no data
     * or no uid is dropped with a debug log; otherwise it gets a fresh id from MD5Utils.uuid() and
     * goes to SocketChannel.sendMessage. For example, resume2 with no current user leaves uid
     * null, so its RESUME is dropped here.
     */
    public void sendCommand(String command, String param, SocketMessageData data) {
        if (data == null || data.uid == null) {
            Logger2.debug("invalid socket message");
            return;
        }
        SocketChannel.sendMessage(new SocketMessage(MD5Utils.uuid(), command, param, data));
    }

    public void register() {
        EventManager.registerSocketEvent(this);
    }

    /**
     * Runs off the main thread; messages rejected by SocketMessage.isReceiveMessageValid are
     * ignored before routing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onCommandEvent(SocketCommandEvent event) {
        if (!event.isValid()) {
            return;
        }
        handleCommand(event.message);
    }

    /**
     * Connected events are always valid, so each connection issues AUTH through auth2() before the
     * buffered messages are flushed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onConnectedEvent(SocketConnectedEvent event) {
        if (!event.isValid()) {
            return;
        }
        Logger2.debug("onConnected() : connect success!");
        // 连接成功进行 auth 验证
        auth2();
        // 发送缓存中的消息
        SocketChannel.sendBufferedMessages();
    }

    /**
     * Maps server error codes in the response data to actions; codes not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSocketResponseErrorEvent(SocketResponseErrorEvent event) {
        if (!event.isValid()) {
            return;
        }
        SocketMessage message = event.message;
        SocketMessageData data = message.data;
        // 响应的错误信息处理
        switch (data.errCode) {
            // 20004 posts a true BooleanSocketEvent carrying the data, sets LiveManager's banned
            // flag and shows errMsg as a toast on the main thread.
            case 20004:
                EventManager.postLiveEvent(new BooleanSocketEvent(true, data));
                LiveManager.getInstance().banned = true;
                Framework.getMainHandler().post(() -> ToastUtils.showToast(data.errMsg));
                break;
            case 20005:
                // Socket 消息错误判断相同消息
                Logger2.debug("onSocketResponseErrorEvent() : duplicate sock msg id : " + message.msgId);
                break;
            // 20000 starts a fresh auth2() attempt with the current account.
            case 20000:
                auth2();
                break;
            // 20007 shows msg as a toast only when it is non-empty.
            case 20007:
                if (!StringUtils.isEmpty(data.msg)) {
                    ToastUtils.showToast(data.msg);
                }
                break;
            // 20100 forwards the response data as a SocketPlainEvent.
            case 20100:
                EventManager.postLiveEvent(new SocketPlainEvent(data));
                break;
            default:
                break;
        }
    }

    /**
     * Double-checked creation: the unlocked check avoids synchronizing once the instance exists,
     * and the locked check keeps two threads from each constructing one.
     */
    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends CONN/RESUME for a room only while LiveManager reports active and roomId is non-empty;
     * showid may be empty. The analytics event is logged even when sendCommand drops a message
     * that has no uid.
     */
    public void resume2(String roomId, String showid) {
        if (!LiveManager.getInstance().isActive2()) {
            Logger2.debug("resume() : fail. Not active.");
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            Logger2.debug("resume() : fail. Parameter empty.");
            return;
        }
        Logger2.debug("resume, roomId %s, showId %s", roomId, showid);
        SocketMessageData data = new SocketMessageData();
        data.roomId = roomId;
        data.showId = showid;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        sendCommand("CONN", "RESUME", data);
        Logger.onEvent("web_socket_msg", "resume");
    }

    /**
     * Passes already serialized text straight to SocketChannel.resendMessage, bypassing the data
     * and uid checks in sendCommand; null or empty text is ignored.
     */
    public void sendRaw(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        SocketChannel.resendMessage(message);
    }

    /**
     * Builds CONN/AUTH from the current user. It stops when the account is neither logged in nor
     * anonymous, or when uid is empty; an empty authKey is only logged and the command is still
     * sent carrying it.
     */
    public void auth2() {
        if (!AccountManager.getInstance().isLoggedInOrAnonymous()) {
            Logger2.warn("auth() : failed without login!");
            AppLog.onEvent("web_socket_msg", "auth", "not login");
            return;
        }
        AppLog.onEvent("web_socket_msg", "auth", "auth");
        User user = AccountManager.getInstance().getCurrentUser();
        Logger2.debug("auth() : user : " + user.toString());
        String uid = user.uid;
        String authKey = user.authKey;
        if (TextUtils.isEmpty(uid)) {
            Logger2.warn("auth() : uid empty!");
            Logger.onEvent("web_socket_msg", "uid_empty");
            return;
        }
        if (TextUtils.isEmpty(authKey)) {
            Logger2.warn("auth() : auth key empty!");
            Logger.onEvent("web_socket_msg", "auth_key_empty", String.valueOf(AccountManager.getInstance().isLogin()));
        }
        Logger2.debug("auth() : uid = %s", uid);

        SocketMessageData data = new SocketMessageData();
        data.uid = uid;
        data.authKey = authKey;
        sendCommand("CONN", "AUTH", data);
    }

    /**
     * Dispatches CMD messages by param; UPPSLOG and unknown params are accepted and do nothing.
     */
    private void handleParam(SocketMessage message) {
        switch (message.param) {
            case "ALERT":
                handleAlert(message.data);
                break;
            case "NOTIFY":
                showAlertDialog(message.data);
                break;
            case "ROOM_ALERT":
                EventManager.postLiveEvent(new SocketMessageLiveEvent(message));
                break;
            case "UPPSLOG":
                break;
            case "CONFIG":
                // This method is reached only from handleCommand's CMD branch, so the command
                // check holds there; a non-empty config file name starts an ApiDomainManager
                // request.
                if (message.command.equals("CMD") && !TextUtils.isEmpty(message.data.multiApiDomainConfigFile)) {
                    ApiDomainManager.getInstance().requestApiDomainConfig(message.data.multiApiDomainConfigFile);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only an alertType of logout has an effect, calling logoutAndNotify on the account manager.
     */
    private void handleAlert(SocketMessageData data) {
        if (data.alertType.equals("logout")) {
            AccountManager.getInstance().logoutAndNotify();
        }
    }

    /**
     * Same checks as resume2 but sends CONN/PAUSE; a null current user leaves uid null and
     * sendCommand drops the message.
     */
    public void pause2(String roomId, String showId) {
        if (!LiveManager.getInstance().isActive2()) {
            Logger2.warn("pause() : fail. Not active.");
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            Logger2.debug("pause() : fail. Parameter empty.");
            return;
        }
        Logger2.debug("pause, roomId %s, showId %s", roomId, showId);
        SocketMessageData data = new SocketMessageData();
        data.roomId = roomId;
        data.showId = showId;
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        sendCommand("CONN", "PAUSE", data);
        Logger.onEvent("web_socket_msg", "pause");
    }

    /**
     * Like pause2 but sends CONN/LEAVE with the caller's uid instead of the current user's; a null
     * uid makes sendCommand drop it.
     */
    public void leave2(String roomId, String showId, String uid) {
        if (!LiveManager.getInstance().isActive2()) {
            Logger2.debug("leave() : fail. Not active.");
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            Logger2.debug("leave() : fail. Parameter empty.");
            return;
        }
        Logger2.debug("leave, roomId %s, showId %s, uid %s", roomId, showId, uid);
        SocketMessageData data = new SocketMessageData();
        data.roomId = roomId;
        data.showId = showId;
        data.uid = uid;
        sendCommand("CONN", "LEAVE", data);
    }

    /**
     * Sends OPT/BATTLE_CTRL with battleSetting "on" or "off" and no room fields; without a current
     * user the message has no uid and sendCommand drops it.
     */
    public void setBattleControl(boolean on) {
        if (!LiveManager.getInstance().isActive2()) {
            Logger2.debug("fail. Not active.");
            return;
        }
        SocketMessageData data = new SocketMessageData();
        if (AccountManager.getInstance().getCurrentUser() != null) {
            data.uid = AccountManager.getInstance().getCurrentUser().uid;
        }
        data.battleSetting = on ? "on" : "off";
        sendCommand("OPT", "BATTLE_CTRL", data);
    }

    /**
     * Top-level router for messages from onCommandEvent; unknown commands are ignored.
     */
    private void handleCommand(SocketMessage message) {
        switch (message.command) {
            case "CMD":
                handleParam(message);
                break;
            case "CONN":
                // XFER carrying a non-empty connUrl moves the channel to that url.
                if (message.param.equals("XFER") && !TextUtils.isEmpty(message.data.connUrl)) {
                    // needPersist === 1 为持久化Host
                    if (message.data.needPersist == 1) {

                        // Debug builds persist under a separate key so the test url and the main
                        // url are stored apart.
                        if (Framework.isDebug()) {
                            Preference.putString("websocket_test_url", message.data.connUrl);
                        } else {
                            Preference.putString("websocket_main_url", message.data.connUrl);
                        }
                    }

                    // The channel switch is deferred by 2000 ms and runs on the main handler,
                    // whether or not the url was persisted.
                    String url = message.data.connUrl;
                    Framework.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SocketChannel.updateUrl(url);
                        }
                    }, 2000);
                }
                break;
            case "EVENT":
                // EVENT/NOTIFY forwards a non-empty msg as a VideoPathEvent; other EVENT params
                // are ignored.
                if (StringUtils.equal(message.param, "NOTIFY")) {
                    SocketMessageData data = message.data;
                    if (data != null && !StringUtils.isEmpty(data.msg)) {
                        EventManager.postLiveEvent(new VideoPathEvent(message.data.msg));
                    }
                }
                break;
            default:
                break;
        }
    }
}
