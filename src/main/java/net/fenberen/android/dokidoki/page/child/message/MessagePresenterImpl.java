package net.fenberen.android.dokidoki.page.child.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.upload.UploadCallback;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageExButton;
import net.fenberen.android.dokidoki.bean.MessageExContent;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.bean.SendMessageResponse;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.item.AudioMessageItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.loop.task.GroupMessagePollTask;
import net.fenberen.android.dokidoki.page.game.GameAcceptInviteResult;
import net.fenberen.android.dokidoki.page.game.GameResource;
import net.fenberen.android.dokidoki.page.game.GameResourceManager;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.util.MessageContactLimiter;
import net.fenberen.android.dokidoki.util.UserBadgeUtils;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.ToastUtils;

/**
 * One-to-one chat of MessageFragment: loads the chat user and the latest messages, pages back
 * through the history, polls for new messages, sends text and media, and handles the game
 * invitations of the chat. Adapter items and {@link #messages} stay in the same order.
 */
public class MessagePresenterImpl extends MessagePresenter implements View.OnClickListener {

    private static final int PAGE_SIZE = 50;

    private User user;
    private String userId;
    private String title;
    private final List<Message> messages = new ArrayList<>();
    private BaseRecyclerAdapter adapter;
    private List<GameResource> gameResources;
    private boolean hasMore = true;
    private boolean isLoading;
    private boolean subscribed;
    private boolean isSending;

    private final GroupMessagePollTask.MessageSortListener newMessageListener = newMessages -> {
        if (newMessages == null || newMessages.isEmpty() || mView == null) {
            return;
        }
        List<Message> added = new ArrayList<>();
        for (Message message : newMessages) {
            // A message already shown (one this page sent, or an earlier poll) is not added twice.
            if (message != null && !messages.contains(message)) {
                added.add(message);
            }
        }
        appendMessages(added);
    };

    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras == null) {
            return;
        }
        // USER_ID (from newInstanceWithTitle) wins; the user is then loaded by id.
        userId = extras.getString("USER_ID", null);
        title = extras.getString("title", null);
        if (userId == null) {
            user = extras.getParcelable("USER");
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.initMessageAdapter(ItemListFactory.toMessageItems(this, messages, true, false));

        gameResources = DatabaseManager.getGameResources();
        mView.setGameItems(ItemListFactory.toChatGameItems(gameResources, this));

        if (!TextUtils.isEmpty(title)) {
            mView.setTitle(title);
        }

        if (!AccountManager.getInstance().isLogin()) {
            mView.finish();
            return;
        }

        mView.showLoading();
        if (User.isValid(user)) {
            onUserLoaded(user);
        } else {
            loadUser();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribed) {
            LoopRequestManager.getInstance().stopPolling();
        }
        stopAudio();
    }

    private String chatUserId() {
        return user == null ? userId : user.uid;
    }

    private void loadUser() {
        UserBadgeUtils.fetchUsers(chatUserId(), "", 103, new ApiCallback<User>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(User data) {
                if (!User.isValid(data)) {
                    mView.showLoadFail();
                    return;
                }
                onUserLoaded(data);
            }

            @Override
            public void onFail(Throwable error) {
                mView.showLoadFail();
            }
        });
    }

    private void onUserLoaded(User loaded) {
        user = loaded;
        if (!TextUtils.isEmpty(user.getScreenName())) {
            title = user.getScreenName();
        }
        mView.setTitle(title);
        loadLatestMessages();
    }

    /**
     * First page: the newest messages, then polling for the ones after the last.
     */
    private void loadLatestMessages() {
        isLoading = true;
        DokiApi.getMessages(-1, 0, PAGE_SIZE, user.uid, new ApiCallback<MessageListV2>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(MessageListV2 result) {
                if (MessageListV2.isValid(result)) {
                    Collections.sort(result.msgArray);
                    messages.clear();
                    messages.addAll(result.msgArray);
                    adapter.refreshList(ItemListFactory.toMessageItems(MessagePresenterImpl.this, messages, true, false));
                    hasMore = result.hasMore == 1;
                } else {
                    hasMore = false;
                }
                mView.showLoadSuccess();
                mView.scrollToPosition(messages.size() - 1, false);
                subscribeNewMessages();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                isLoading = false;
            }

            @Override
            public void onFail(Throwable error) {
                if (messages.isEmpty()) {
                    mView.showLoadFail();
                }
            }
        });
    }

    private void subscribeNewMessages() {
        subscribed = true;
        if (messages.isEmpty()) {
            LoopRequestManager.getInstance().subscribe(user.uid, newMessageListener);
        } else {
            LoopRequestManager.getInstance().subscribeAfter(user.uid, messages.get(messages.size() - 1).intId, newMessageListener);
        }
    }

    @Override
    public void loadMore() {
        if (!hasMore || isLoading || user == null || messages.isEmpty()) {
            return;
        }
        isLoading = true;
        final long firstMessageId = messages.get(0).intId;
        DokiApi.getMessages(-1, firstMessageId, PAGE_SIZE, user.uid, new ApiCallback<MessageListV2>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(MessageListV2 result) {
                if (!MessageListV2.isValid(result)) {
                    hasMore = false;
                    return;
                }
                Collections.sort(result.msgArray);
                List<Message> older = new ArrayList<>();
                for (Message message : result.msgArray) {
                    // The query includes the boundary message, which is already shown.
                    if (message != null && message.intId != firstMessageId && !messages.contains(message)) {
                        older.add(message);
                    }
                }
                adapter.addItems(0, ItemListFactory.toMessageItems(MessagePresenterImpl.this, older, true, false));
                messages.addAll(0, older);
                hasMore = result.hasMore == 1;
            }

            @Override
            public void onEnd() {
                super.onEnd();
                isLoading = false;
            }
        });
    }

    @Override
    public Message getMessage(int position) {
        if (position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public void onBackClick() {
        // An open game panel closes first; the next back leaves the page.
        if (mView.isGameListShown()) {
            mView.hideGameList();
            return;
        }
        mView.finish();
    }

    @Override
    public void onGameButtonClick() {
        if (mView.isGameListShown()) {
            mView.hideGameList();
        } else {
            mView.hideKeyboard();
            mView.showGameList();
        }
    }

    @Override
    public void onVoicePressed() {
        // A new recording stops any voice message that is playing.
        stopAudio();
    }

    private void stopAudio() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            IFlexible item = adapter.getItem(i);
            if (item instanceof AudioMessageItem) {
                ((AudioMessageItem) item).stopPlaying();
            }
        }
    }

    @Override
    public void sendText(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()) || TextUtils.isEmpty(chatUserId())) {
            return;
        }
        if (ForbiddenWordManager.getInstance().containsForbiddenWord(text, 2)) {
            ToastUtils.showToast(mContext.getString(2131822252));
            return;
        }
        final Message message = newOutgoingMessage();
        message.mType = Message.MESSAGE_TYPE_TEXT;
        message.content = text;
        MessageContactLimiter.recordContact(chatUserId());
        mView.clearInput();
        DokiApi.sendMessage(message, "private", chatUserId(), message.content, message.clientId, new ApiCallback<SendMessageResponse>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(SendMessageResponse response) {
                Message sent = response == null ? null : response.message;
                if (sent != null) {
                    sent.fromUser = AccountManager.getInstance().getCurrentUser();
                    appendMessage(sent);
                } else {
                    message.sendStatus = 1;
                    appendMessage(message);
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (error instanceof StatusError && !TextUtils.isEmpty(error.getMessage())) {
                    ToastHelper.show(error.getMessage());
                } else {
                    ToastHelper.showRes(R.string.http_error_network_disconnected);
                }
            }
        });
    }

    @Override
    public void sendMedia(String path) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(chatUserId())) {
            return;
        }
        Message message = newOutgoingMessage();
        String lower = path.toLowerCase();
        if (lower.endsWith("m4a")) {
            message.audioData = path;
            message.mType = Message.MESSAGE_TYPE_AUDIO;
        } else if (lower.endsWith("mp4")) {
            message.videoData = path;
            message.mType = Message.MESSAGE_TYPE_VIDEO;
        } else {
            message.imageData = path;
            message.mType = Message.MESSAGE_TYPE_IMAGE;
        }
        appendMessage(message);
        uploadMedia(message);
    }

    private Message newOutgoingMessage() {
        Message message = new Message();
        message.messageType = Message.TYPE_SEND;
        message.time = System.currentTimeMillis() / 1000;
        message.fromUser = AccountManager.getInstance().getCurrentUser();
        message.toUser = user == null ? new User(userId) : user;
        message.clientId = UUID.randomUUID().toString();
        message.sendStatus = 0;
        return message;
    }

    /**
     * Uploads the file of a media message; the row shows the progress, then sent (1) or failed (2).
     */
    private void uploadMedia(final Message message) {
        final String path = message.mType == Message.MESSAGE_TYPE_AUDIO ? message.audioData : message.mType == Message.MESSAGE_TYPE_IMAGE ? message.imageData : message.videoData;
        MessageContactLimiter.recordContact(chatUserId());
        DokiApi.sendMultiMsg2(message, "private", chatUserId(), path, message.clientId, new UploadCallback<SendMessageResponse>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onProgress(long current, long total) {
                if (total <= 0) {
                    return;
                }
                float progress = current * 1.0f / total;
                if (progress - message.progress > 0.2) {
                    message.progress = progress;
                    notifyMessageChanged(message);
                }
            }

            @Override
            public void onSuccess(SendMessageResponse response) {
                message.progress = 1f;
                message.sendStatus = 1;
                if (response != null && response.message != null) {
                    message.intId = response.message.intId;
                }
                notifyMessageChanged(message);
            }

            @Override
            public void onFail(Throwable error) {
                message.progress = 0f;
                message.sendStatus = 2;
                notifyMessageChanged(message);
                if (error instanceof StatusError && !TextUtils.isEmpty(error.getMessage())) {
                    ToastHelper.show(error.getMessage());
                }
            }
        });
    }

    private void notifyMessageChanged(Message message) {
        int position = messages.indexOf(message);
        if (position >= 0 && adapter != null) {
            adapter.notifyItemChanged(position, 1);
        }
    }

    @Override
    public void onRetryClick(int position) {
        Message message = getMessage(position);
        // Only a failed upload is sent again.
        if (message == null || message.sendStatus != 2) {
            return;
        }
        message.sendStatus = 0;
        message.progress = 0f;
        notifyMessageChanged(message);
        uploadMedia(message);
    }

    @Override
    public void onAvatarClick(int position) {
        Message message = getMessage(position);
        if (message != null && message.fromUser != null) {
            mView.openUserProfile(message.fromUser);
        }
    }

    @Override
    public void onDatiCardClick(int position) {
        openContentUrl(position);
    }

    @Override
    public void onDatiButtonClick(int position) {
        Message message = getMessage(position);
        if (message == null || message.mContentEx == null) {
            return;
        }
        // The button's own link wins over the card's.
        MessageExButton button = message.mContentEx.mButton;
        if (button != null && !TextUtils.isEmpty(button.mOpenUrl)) {
            mView.showTip(button.mOpenUrl);
        } else {
            mView.showTip(message.mContentEx.mOpenUrl);
        }
    }

    @Override
    public void onGameBottomTextClick(int position) {
        openContentUrl(position);
    }

    private void openContentUrl(int position) {
        Message message = getMessage(position);
        if (message != null && message.mContentEx != null && !TextUtils.isEmpty(message.mContentEx.mOpenUrl)) {
            mView.showTip(message.mContentEx.mOpenUrl);
        }
    }

    /**
     * Accepts a received game invitation.
     */
    @Override
    public void onGameButton1Click(final int position) {
        final Message message = getMessage(position);
        if (message == null || message.mContentEx == null) {
            return;
        }
        String inviter = message.isMyMessage() ? message.toUser.uid : message.fromUser.uid;
        LoadingDialogHelper.show((Activity) mContext);
        DokiApi.acceptGameInvite(message.mContentEx.game_id, inviter, 2, new ApiCallback<GameAcceptInviteResult>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(GameAcceptInviteResult data) {
                LoadingDialogHelper.hide();
                message.mContentEx.status = 5;
                adapter.updateItem(position, ItemListFactory.toMessageItem(MessagePresenterImpl.this, message, false, false), null);
            }

            @Override
            public void onFail(Throwable error) {
                LoadingDialogHelper.hide();
                if (error instanceof StatusError) {
                    ToastHelper.show(error.getMessage());
                } else {
                    ToastHelper.showRes(R.string.http_error_network_disconnected);
                }
            }
        });
    }

    /**
     * Invites the chat user again to the game of an ended invitation.
     */
    @Override
    public void onGameButton2Click(int position) {
        Message message = getMessage(position);
        if (message == null || message.mContentEx == null) {
            return;
        }
        inviteToGame(message.mContentEx.game_id);
    }

    /**
     * A game of the game panel: invite the chat user to it.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.play_game_position);
        if (tag instanceof Integer && gameResources != null && (Integer) tag < gameResources.size()) {
            mView.hideGameList();
            inviteToGame(gameResources.get((Integer) tag).game_id);
        }
    }

    private void inviteToGame(final String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        GameResourceManager.checkGameState(gameId, code -> {
            if (code == 0) {
                sendInvite(gameId);
            } else {
                GameResourceManager.showErrorToast(code);
            }
        });
    }

    private void sendInvite(final String gameId) {
        // A live broadcaster cannot start a private game.
        if (LiveManager.getInstance().isActive2() && LiveManager.getInstance().isBroadcaster()) {
            ToastHelper.showRes(R.string.can_not_broadcast_and_chat_at_same_time);
            return;
        }
        final String uid = chatUserId();
        if (isSending || MatchingDialog.isShowing || TextUtils.isEmpty(uid)) {
            return;
        }
        isSending = true;
        final String requestId = MD5Utils.uuid();
        DokiApi.inviteToGame(gameId, uid, 2, requestId, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object data) {
                isSending = false;
                if (mContext == null) {
                    return;
                }
                new MatchingDialog(mContext, gameId, 1, uid, requestId, dismissed -> LoopRequestManager.getInstance().startPolling()).show();
            }

            @Override
            public void onFail(Throwable error) {
                isSending = false;
                if (error instanceof StatusError) {
                    ToastHelper.show(error.getMessage());
                } else {
                    ToastHelper.showRes(R.string.http_error_network_disconnected);
                }
            }
        });
    }

    private void appendMessage(Message message) {
        if (mView == null || message == null) {
            return;
        }
        int position = adapter.getItemCount();
        adapter.addItem(position, ItemListFactory.toMessageItem(this, message, false,
                messages.isEmpty() || message.time - messages.get(messages.size() - 1).time > 300L));
        messages.add(message);
        mView.scrollToPosition(position, true);
    }

    private void appendMessages(List<Message> newMessages) {
        if (mView == null || newMessages.isEmpty()) {
            return;
        }
        int position = adapter.getItemCount();
        adapter.addItems(position, ItemListFactory.toMessageItemsWithHistory(this, messages, newMessages, false));
        messages.addAll(newMessages);
        mView.scrollToPosition(adapter.getItemCount() - 1, true);
    }
}
