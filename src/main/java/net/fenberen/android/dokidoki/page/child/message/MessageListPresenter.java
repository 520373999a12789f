/*
 * Drives a private chat page. It reads the chat partner from the launch extras, fetches that user
 * when only an id was given, builds the message list and game bar adapters through the view, and
 * appends or updates message rows. onCreate makes the messages list, onExtras fills userId or
 * user, onViewCreated builds the adapters and registers for message events, and
 * onEnterAnimationEnd checks login and loads the user. Row positions from clicks are used directly
 * as indexes into messages and into the adapter. Game invites go through a game-state check, then
 * an API call, then a matching dialog; several hook methods have empty bodies.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageExButton;
import net.fenberen.android.dokidoki.bean.MessageExContent;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidNoticeEvent;
import net.fenberen.android.dokidoki.item.AudioMessageItem;
import net.fenberen.android.dokidoki.item.DatiMessageItem;
import net.fenberen.android.dokidoki.item.GameMessageItem;
import net.fenberen.android.dokidoki.item.ImageMessageItem;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.dokidoki.item.SystemMessageItem;
import net.fenberen.android.dokidoki.item.VideoMessageItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.page.game.GameAcceptInviteResult;
import net.fenberen.android.dokidoki.page.game.GameResource;
import net.fenberen.android.dokidoki.page.game.GameResourceManager;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.MD5Utils;

public class MessageListPresenter extends AppPresenter<PrivateChatView> implements View.OnClickListener {

    protected String title;
    protected User user;

    /**
     * Set only when the extras carry USER_ID; in that case the title and USER extras are not read.
     */
    protected String userId;
    /**
     * Messages with other user
     */
    protected List<Message> messages;
    protected BaseRecyclerAdapter adapter;
    // number of messages appended since the last one that showed its time
    int consecutiveCount = 1;
    /**
     * Games shown in the invite bar; clicking one sends an invite for it.
     */

    protected List<GameResource> gameResources;

    /**
     * Blocks a second invite request in sendPrivateInvite while one is in flight; both reply
     * branches reset it.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only assignment of messages in this class; initView and the append methods read it.
        this.messages = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts the notice event to other listeners, then stops this presenter receiving the
        // message events registered in initView.
        EventManager.postMessageEvent(new AlwaysValidNoticeEvent());
        unregisterEvents();
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        // The login check and the user fetch wait until the enter animation has ended.
        loadData();
    }

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras == null) {
            return;
        }

        readArguments(extras);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        initView();
        loadGameResources();
    }

    /**
     * An id in USER_ID takes priority: when it is present, the method returns before reading title
     * and USER, and the user is fetched later by loadUser. Otherwise user comes from the USER
     * parcelable, and title serves as a fallback label.
     */
    protected void readArguments(Bundle args) {
        userId = args.getString("USER_ID", null);

        if (userId != null) {
            return;
        }

        title = args.getString("title", null);
        user = args.getParcelable("USER");
    }

    /**
     * Closes the page when logged out, and fetches the partner only when no User object was passed
     * in.
     */
    protected void loadData() {
        if (!AccountManager.getInstance().isLogin()) {
            mView.finish();
            return;
        }

        if (user != null) {
            return;
        }

        // load chat user
        loadUser();
    }

    protected void loadUser() {
        // From loadData user is always null here, so the USER_ID extra supplies the id; pushId is
        // always empty.
        String uid = user == null ? userId : user.uid;
        String pushId = "";
        UserBadgeUtils.fetchUsers(uid, pushId, 103, new ApiCallback<User>() {
            @Override
            public void onSuccess(User data) {
                onUserLoaded(data);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable tr) {
                // A failed fetch leaves the page on the load-fail view.
                mView.showLoadFailView();
            }
        });
    }

    protected void onUserLoaded(User user) {

    }

    protected void unregisterEvents() {
        EventManager.unregisterMessageEvent(this);
    }

    protected void initView() {
        // Built from the current messages list; later rows are added by appendMessage and
        // appendMessages.
        adapter = mView.createMessageAdapter(ItemListFactory.toMessageItems(this, messages, true, false));

        // With no User yet, after an id-only launch, the loading view stays up. Otherwise the
        // title falls back to the title extra when the screen name is empty, and the list scrolls
        // to its last row, which is position -1 on an empty list.
        if (user == null) {
            mView.showLoadingView();
        } else {
            String screenName = TextUtils.isEmpty(user.getScreenName()) ? title : user.getScreenName();
            mView.setTitle(screenName);
            mView.showLoadSuccessView();
            mView.scrollToPosition(messages.size() - 1, false);
        }

        EventManager.registerMessageEvent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_game_invite:
                // Game bar rows carry their index in a view tag; an index at or past the size of
                // gameResources is ignored.
                if (v.getTag(R.id.tag_position_key) instanceof Integer) {
                    int position = (int) v.getTag(R.id.tag_position_key);
                    if (gameResources != null && position < gameResources.size()) {
                        GameResource resource = gameResources.get(position);
                        enterGameIfReady(resource.game_id);
                    }
                }
                break;
        }
    }

    public void close() {
        mView.finish();
    }

    public void reload() {
        // When chat is enabled, loading just finishes; otherwise the login page is shown and the
        // loading view is hidden.
        if (mView.isChatEnabled()) {
            mView.finishLoading();
        } else {
            mView.showLoginPage();
            mView.hideLoadingView();
        }
    }

    public void onMessagesReady() {

    }

    public void onMessageSent(String pushId) {

    }

    public void onMessageRead(int num) {

    }

    public void onLoadStatus(String msg) {

    }

    public void onRefreshFinished() {

    }

    /**
     * Only scrolls; it never loads anything. It scrolls to the last row when lastPosition minus
     * the last completely visible position minus the passed first visible position is at most 3.
     * For example, with 50 items lastPosition is 49: with 46 completely visible and an argument of
     * 0 this gives 3, so it scrolls to 49; with 40 it gives 9, so it does nothing.
     */
    protected void loadMoreIfNeeded(int firstVisibleItemPosition) {

        RecyclerView.LayoutManager layoutManager = adapter.getRecyclerView().getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        int lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        int lastPosition = adapter.getItemCount() - 1;

        boolean isVisible = lastPosition - lastCompletelyVisibleItemPosition - firstVisibleItemPosition <= 3;
        if (isVisible && mView != null) { // at bottom, should scroll to bottom
            mView.scrollToPosition(lastPosition, false);
        }
    }

    /**
     * Returns null when the list is null or the position is at or past its size.
     */
    public Message getMessage3(int position) {
        if (messages == null || position >= messages.size()) {
            return null;
        }

        return messages.get(position);
    }

    /**
     * Takes the game id from the message's extra content and goes through the same
     * check-then-invite path as a game bar click.
     */
    public void joinGame(final int position) {
        final Message message = getMessage3(position);
        if (message == null) return;
        MessageExContent contentEx = message.mContentEx;
        if (contentEx == null) return;
        enterGameIfReady(contentEx.game_id);
    }

    public void acceptInvite(final int position) {
        final Message message = getMessage3(position);
        if (message == null || message.mContentEx == null) return;
        LoadingDialogHelper.show(((Activity) mContext));
        // The other party is the recipient for the user's own messages and the sender otherwise.
        // This call passes 2 as the third argument; sendGameInvite passes 1.
        DokiApi.acceptGameInvite(message.mContentEx.game_id, message.isMyMessage() ? message.toUser.uid : message.fromUser.uid, 2, new ApiCallback<GameAcceptInviteResult>() {
            @Override
            public void onSuccess(GameAcceptInviteResult data) {
                LoadingDialogHelper.hide();
                refreshInviteState();
                // The status is changed in place on the message, and updateMessageItem rebuilds
                // the row so the change shows.
                message.mContentEx.status = 5;
                updateMessageItem(message, position);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable tr) {
                LoadingDialogHelper.hide();
                if (tr instanceof StatusError) {
                    ToastHelper.show(((StatusError) tr).getMessage());
                } else {
                    ToastHelper.showRes(R.string.http_error_network_disconnected);
                }
            }
        });
    }

    /**
     * Same accept call as acceptInvite, but first gated by checkGameState. Its reply goes to
     * GameInviteCallback, which also opens the matching dialog.
     */
    public void sendGameInvite(final int position) {
        final Message message = getMessage3(position);
        if (message == null) return;
        MessageExContent contentEx = message.mContentEx;
        if (contentEx == null) return;
        final String gameId = contentEx.game_id;

        // check the game state first
        GameResourceManager.checkGameState(gameId, code -> {
            if (code == 0) {
                LoadingDialogHelper.show(((Activity) mContext));
                final String uid = message.isMyMessage() ? message.toUser.uid : message.fromUser.uid;
                DokiApi.acceptGameInvite(gameId, uid, 1,
                        new GameInviteCallback(MessageListPresenter.this, message, position, gameId, uid));
            } else {
                // Any non-zero code only shows the manager's error toast; no request is sent.
                GameResourceManager.showErrorToast(code);
            }
        });
    }

    public void openMessageUrl(int position) {
        // Positions outside the list are ignored; the message's URL is handed to the view's
        // showError.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        Message message = messages.get(position);
        MessageExContent contentEx = message.mContentEx;
        if (contentEx == null) return;
        mView.showError(contentEx.mOpenUrl);
    }

    public void openButtonUrl(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }

        Message message = messages.get(position);
        MessageExContent contentEx = message.mContentEx;
        if (contentEx == null) return;

        MessageExButton button = contentEx.mButton;
        // The button's own URL is used when it is non-empty; otherwise the message's URL is used.
        if (button != null && !TextUtils.isEmpty(button.mOpenUrl)) {
            mView.showError(contentEx.mButton.mOpenUrl);
        } else {
            mView.showError(contentEx.mOpenUrl);
        }
    }

    public void showSenderProfile(int position) {
        // Out-of-range positions are ignored; the profile shown is always the sender's, even for
        // the user's own messages.
        if (position < 0 || position >= messages.size()) {
            return;
        }
        Message message = messages.get(position);
        mView.showUser(message.fromUser);
    }

    protected void refreshInviteState() {

    }

    private void enterGameIfReady(String gameId) {
        // check the game state first
        GameResourceManager.checkGameState(gameId, new GameResourceManager.ResultCallback() {
            @Override
            public void onResult(int code) {
                if (code == 0) {
                    sendPrivateInvite(gameId);
                } else {
                    GameResourceManager.showErrorToast(code);
                }
            }
        });
    }

    private void sendPrivateInvite(String gameId) {
        // Refused with a toast while the user is broadcasting live. After that, it returns
        // silently while a request is in flight, while a matching dialog is showing, or when the
        // game id or partner id is empty.
        if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
            ToastHelper.showRes(R.string.can_not_broadcast_and_chat_at_same_time);
            return;
        }
        if (isSending || MatchingDialog.isShowing) {
            return;
        }
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        // The loaded User's uid takes precedence over the USER_ID extra.
        final String userId = user == null ? this.userId : user.uid;
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // This game-type Message exists only for the analytics event; it is never added to
        // messages or the adapter.
        Message message = new Message();
        message.mType = Message.MESSAGE_TYPE_GAME;
        logSendEvent(userId, "private", message);

        isSending = true;
        // A fresh request id goes with the invite and is passed again to the matching dialog,
        // tying the dialog to this request.
        final String requestId = MD5Utils.uuid();
        DokiApi.inviteToGame(gameId, userId, 2, requestId, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable tr) {
                isSending = false;
                if (tr instanceof StatusError) {
                    ToastHelper.show(((StatusError) tr).getMessage());
                } else {
                    ToastHelper.showRes(R.string.http_error_network_disconnected);
                }
            }

            @Override
            public void onSuccess(Object data) {
                isSending = false;

                refreshInviteState();
                // By the time the reply arrives mContext may be null, and then no dialog is shown.
                // The lambda given to the dialog calls refreshInviteState again.
                if (mContext == null) {
                    return;
                }
                new MatchingDialog(mContext, gameId, 1, userId, requestId, (dialog) -> refreshInviteState()).show();
            }
        });
    }

    protected void loadGameResources() {
        // Game bar items come from the local database, and onClick reads the same list by index.
        gameResources = DatabaseManager.getGameResources();
        mView.createItemAdapter(ItemListFactory.toChatGameItems(gameResources, this));
    }

    protected void appendMessage(Message message) {
        if (mView == null) {
            return;
        }

        if (message == null) {
            return;
        }

        // A row shows its time when its time field is more than 300 above the previous message's,
        // or when consecutiveCount has reached 15. For example, at a count of 15 the next message
        // shows its time and the count resets to 1. With no previous message, the else branch
        // runs, so the first appended message hides its time.
        Message preMessage = null;
        if (messages != null && !messages.isEmpty()) {
            preMessage = messages.get(messages.size() - 1);
        }

        boolean chatTimeVisible = true;
        if (preMessage != null && (message.time - preMessage.time > 300L || consecutiveCount >= 15)) {
            consecutiveCount = 1;
            chatTimeVisible = true;
        } else {
            consecutiveCount++;
            chatTimeVisible = false;
        }

        // The new row goes at the adapter's end, and the message is appended to messages at the
        // same moment, so row position and list index move together.
        final int position = adapter.getItemCount();
        MessageItem item = null;
        // The message type picks the row class, and unknown types fall back to the plain
        // MessageItem. Game rows get false as their extra flag.
        if (message.mType == Message.MESSAGE_TYPE_CARD) {
            item = new DatiMessageItem(message, chatTimeVisible);
        } else if (message.mType == Message.MESSAGE_TYPE_SYSTEM) {
            item = new SystemMessageItem(message, chatTimeVisible);
        } else if (message.mType == Message.MESSAGE_TYPE_GAME) {
            item = new GameMessageItem(message, false, chatTimeVisible);
        } else if (message.mType == Message.MESSAGE_TYPE_AUDIO) {
            item = new AudioMessageItem(message, chatTimeVisible);
        } else if (message.mType == Message.MESSAGE_TYPE_IMAGE) {
            item = new ImageMessageItem(message, chatTimeVisible);
        } else if (message.mType == Message.MESSAGE_TYPE_VIDEO) {
            item = new VideoMessageItem(message, chatTimeVisible);
        } else {
            item = new MessageItem(message, chatTimeVisible);
        }

        adapter.addItem(position, item);
        messages.add(message);

        mView.scrollToPosition(position, false);
    }

    protected void appendMessages(List<Message> newMessages) {
        if (mView == null) {
            return;
        }
        int position = adapter.getItemCount();
        // The factory receives the existing messages before newMessages are added to them, so
        // earlier history can shape the new rows. The view then scrolls to the first new row.
        adapter.addItems(position, ItemListFactory.toMessageItemsWithHistory(this, messages, newMessages, false));
        messages.addAll(newMessages);

        mView.scrollToPosition(position, false);
    }

    protected void updateMessageItem(Message message, int pos) {
        try {
            // The rebuilt row keeps the old row's time visibility. A missing row, a
            // non-MessageItem row or any other exception leaves the list unchanged.
            MessageItem old = (MessageItem) adapter.getItem(pos);
            MessageItem item = (MessageItem) ItemListFactory.toMessageItem(this, message, false, old != null && old.isTimeVisible());

            adapter.updateItem(pos, item, null);
        } catch (Exception ignored) {
        }
    }

    protected void logSendEvent(String sid, String conType, Message m) {
        if (m == null) {
            return;
        }
        // The event records the partner id as sid, the conversation type, the message content and
        // its numeric type, plus the sender's uid when a logged-in user has one.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("conversation_type", conType);
        params.put("content", m.content);
        params.put("msg_type", m.mType + "");

        User currentUser = AccountManager.getInstance().getCurrentUser();
        if (currentUser != null && !TextUtils.isEmpty(currentUser.uid)) {
            params.put("uid", currentUser.uid);
        }
        AppLog.onEvent("message", "send", params);
    }
}
