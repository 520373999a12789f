/*
 * Drives a group chat screen: it keeps the `messages` list and the recycler adapter in step, so
 * that list position i is adapter item i. It loads and shows the group notice and game list. It
 * sends text, media and game invites. Polling through `LoopRequestManager` delivers message
 * batches to `messageListener`, which merges them with the static `pendingMessages` list of failed
 * uploads before appending. `onCreate` must run before `onViewCreated` so the adapter is built
 * from a non-null list. `onSupportVisible` and `onSupportInvisible` start and stop polling and
 * event registration.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.upload.UploadCallback;
import net.fenberen.android.dokidoki.app.AppPresenter;
import net.fenberen.android.dokidoki.bean.EmptyData;
import net.fenberen.android.dokidoki.bean.GroupNotifyData;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageExButton;
import net.fenberen.android.dokidoki.bean.MessageExContent;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.bean.SendMessageResponse;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidBaseEvent;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidNoticeEvent;
import net.fenberen.android.dokidoki.family.detail.FamilyHomeFragment;
import net.fenberen.android.dokidoki.item.AudioMessageItem;
import net.fenberen.android.dokidoki.item.DatiMessageItem;
import net.fenberen.android.dokidoki.item.GameMessageItem;
import net.fenberen.android.dokidoki.item.ImageMessageItem;
import net.fenberen.android.dokidoki.item.MessageItem;
import net.fenberen.android.dokidoki.item.SystemMessageItem;
import net.fenberen.android.dokidoki.item.VideoMessageItem;
import net.fenberen.android.dokidoki.item.choice.ItemListFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.PrivateMessagePollTask;
import net.fenberen.android.dokidoki.page.game.GameAcceptInviteResult;
import net.fenberen.android.dokidoki.page.game.GameResource;
import net.fenberen.android.dokidoki.page.game.GameResourceManager;
import net.fenberen.android.dokidoki.page.game.MatchingDialog;
import net.fenberen.android.dokidoki.util.SharedPrefs;
import net.fenberen.android.dokidoki.widget.MessageItemLongClikView;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.R;
import net.fenberen.android.lib_core.applog.AppLog;
import net.fenberen.android.lib_core.base.BaseActivity;
import net.fenberen.android.lib_core.base.BaseRecyclerAdapter;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.MD5Utils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class GroupMessagePresenter extends AppPresenter<MessageView> implements View.OnClickListener {
    /**
     * Read from the "group_id" extra. It is used as the conversation id for every request and as
     * the key for cached group state.
     */
    public String groupId;
    private BaseRecyclerAdapter adapter;
    // 上传失败的本地消息，下次拉取消息时重新合并进列表
    private static ArrayList<Message> pendingMessages = new ArrayList<>();
    private String title;
    /**
     * Holds the messages in display order, oldest first. Every insert or remove here is paired
     * with the same change on `adapter`, so positions from list clicks index straight into this
     * list.
     */
    private List<Message> messages;
    /**
     * Set while a history page request is in flight, so repeated scroll triggers do not start a
     * second page.
     */
    private boolean isLoadingHistory;
    /**
     * Cleared once the server reports no more history (`hasMore` not 1), after which `loadHistory`
     * does nothing.
     */
    private boolean hasMoreHistory = true;
    /**
     * True until the first merged batch has been appended, at which point the list jumps to its
     * last item once and the flag is cleared.
     */
    private boolean needScrollToBottom = true;
    /**
     * Lets `handleMessageList` tell the first polled batch apart from later ones. It is cleared
     * after each batch has been handled.
     */
    private boolean isFirstVisit = true;
    /**
     * Game list shown in the panel. Play buttons carry an index into it as a view tag.
     */
    private List<GameResource> gameResources;
    /**
     * Holds only the most recent media upload call, so `onDestroy` can cancel that one upload if
     * it is still running.
     */
    private Call sendCall;
    /**
     * Last notice loaded. `updateNoticeIfNeeded` needs its `noticeId`, and does nothing until a
     * notice has arrived.
     */
    private GroupNotifyData groupNotifyData;

    /**
     * Receives each polled batch. Failed local uploads are folded into the batch before display.
     * The notice check runs only for non-owners. The view is then given the raw batch, and
     * `isFirstVisit` is cleared for every batch after this one.
     */
    private PrivateMessagePollTask.MessageBatchListener messageListener = (messageList, first) -> {
        mergePendingMessages(messageList.msgArray);
        if (!isOwner())
            handleMessageList(messageList);

        if (mView != null) {
            mView.showMessageList(messageList);
        }

        isFirstVisit = false;
    };

    /**
     * Stops a second batch from starting a merge while one is running. Every path that finishes
     * the merge clears it.
     */
    private boolean isMergingPending = false;

    /**
     * Play button clicks look up the game through the position tag. A missing tag, a non-Integer
     * tag or a position past the end of `gameResources` is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play_btn: {
                Object tag = v.getTag(R.id.viewholder_item_position);
                if (tag instanceof Integer) {
                    int position = (int) tag;
                    if (gameResources != null && position < gameResources.size()) {
                        joinGame(gameResources.get(position).game_id);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = new ArrayList<>();
    }

    /**
     * Posts a notice event before unregistering from message events. The in-flight upload is also
     * cancelled, so its callbacks do not touch a destroyed view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.postMessageEvent(new AlwaysValidNoticeEvent());
        EventManager.unregisterMessageEvent(this);

        if (sendCall != null && !sendCall.isCanceled()) {
            sendCall.cancel();
        }

    }


    /**
     * A logged-out user is sent back out as soon as the enter animation has finished.
     */
    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        if (!AccountManager.getInstance().isLogin()) {
            mView.finish();
        }
    }

    /**
     * Extras missing altogether leave `groupId` and `title` null. A missing key also gives null,
     * through the explicit default.
     */
    @Override
    protected void onExtras(Bundle extras) {
        super.onExtras(extras);
        if (extras == null) {
            return;
        }
        groupId = extras.getString("group_id", null);
        title = extras.getString("title", null);
    }

    /**
     * Any event whose `isValid()` is true clears the poller's queued requests, which is the same
     * action as `refreshMessages`.
     */
    @Subscribe
    public void onNewMessageEvent(AlwaysValidBaseEvent o) {
        if (null != o) {
            if (o.isValid()) {
                LoopRequestManager.getInstance().clearRequests();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAudioItems();
    }

    /**
     * Leaving the screen clears the unread count on the RxJava io scheduler, pauses every polling
     * request and stops default-bus events. `onSupportVisible` undoes all of this.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        Observable.create((ObservableOnSubscribe<Object>) e -> DatabaseManager.clearConversationUnread(groupId, "-2")).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        LoopRequestManager.getInstance().pauseAll();
        EventManager.unregisterDefaultEvent(this);
    }

    /**
     * Each time the page becomes visible, polling restarts, continuing after the newest loaded
     * message if there is one.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        observeMessages();
        EventManager.registerDefaultEvent(this);
    }

    /**
     * The adapter is built from `messages`, which `onCreate` has already set to an empty list. Its
     * items therefore start empty and are filled by appends and prepends.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        adapter = mView.createMessageAdapter(ItemListFactory.toMessageItems(this, messages, true, true));
        if (!TextUtils.isEmpty(title)) {
            mView.setTitle(title);
        }

        loadGameList();
        loadGroupNotify();
    }

    /**
     * Picks the media kind from the URL's extension, ignoring case. A later match would override
     * an earlier one, so "clip.MP4" becomes a video. A URL with none of these extensions keeps
     * `Message`'s default type. The message starts with `sendStatus` 0, which marks it in flight,
     * and has a fresh random `clientId`.
     */
    private Message buildMediaMessage(String mediaUrl) {
        Message message = new Message();
        message.messageType = Message.TYPE_SEND;
        if (mediaUrl.toLowerCase().endsWith("m4a")) {
            message.audioData = mediaUrl;
            message.mType = Message.MESSAGE_TYPE_AUDIO;
        }

        if (mediaUrl.toLowerCase().endsWith("mp4")) {
            message.videoData = mediaUrl;
            message.mType = Message.MESSAGE_TYPE_VIDEO;
        }

        if (mediaUrl.toLowerCase().endsWith("jpg") || mediaUrl.toLowerCase().endsWith("jpeg") || mediaUrl.toLowerCase().endsWith("png")
                || mediaUrl.toLowerCase().endsWith("gif")) {
            message.imageData = mediaUrl;
            message.mType = Message.MESSAGE_TYPE_IMAGE;
        }
        message.time = System.currentTimeMillis() / 1000;
        message.fromUser = AccountManager.getInstance().getCurrentUser();
        message.clientId = UUID.randomUUID().toString();
        message.groupId = groupId;
        message.sendStatus = 0;
        return message;
    }

    /**
     * Fetches the group notice and shows it. A null result or a detached view leaves the previous
     * `groupNotifyData` in place.
     */
    private void loadGroupNotify() {
        DokiApi.getGroupNotice2(groupId, new ApiCallback<GroupNotifyData>() {
            @Override
            public void onSuccess(GroupNotifyData data) {
                if (data != null && mView != null) {
                    groupNotifyData = data;
                    mView.showGroupNotify(data);
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }
        });
    }

    /**
     * Clears the poller's queued requests, which makes the next poll fetch fresh state. It is used
     * after game invites change on the server.
     */
    final void refreshMessages() {
        LoopRequestManager.getInstance().clearRequests();
    }

    /**
     * Reads the game list from the local database and builds the panel's adapter. It needs `mView`
     * to be attached.
     */
    protected void loadGameList() {
        gameResources = DatabaseManager.getGameResources();
        mView.createBaseAdapter(ItemListFactory.toChatGameItems(gameResources, this));
    }

    /**
     * Pages backwards, using the oldest loaded message's `intId` as the cursor and asking for 50.
     * An empty list, an exhausted history or a running request makes it a no-op.
     */
    public void loadHistory() {
        if (messages.size() > 0 && hasMoreHistory && !isLoadingHistory) {
            long messageId = messages.get(0).intId;
            isLoadingHistory = true;
            DokiApi.getMessages(-2, messageId, 50, groupId, new ApiCallback<MessageListV2>() {
                @Override
                public void onSuccess(MessageListV2 messageList) {
                    if (!MessageListV2.isValid(messageList)) {
                        return;
                    }
                    hasMoreHistory = messageList.hasMore == 1;
                    // Removes the cursor message itself from the page if the server sent it back,
                    // so it is not shown twice once the page is prepended.
                    for (Iterator<Message> it = messageList.msgArray.iterator(); it.hasNext(); ) {
                        Message msg = it.next();
                        if (msg == null)
                            continue;

                        if (msg.intId == messageId) {
                            it.remove();
                        }
                    }
                    prependMessages(messageList.msgArray);
                    isLoadingHistory = false;
                }

                @Override
                public boolean allowResponse() {
                    return mView != null;
                }

                @Override
                public void onFail(Throwable e) {
                    isLoadingHistory = false;
                }
            });

        }
    }

    public void exitPage() {
        mView.finish();
    }

    /**
     * Toggles the game panel. The keyboard is hidden before the panel opens so the two do not
     * overlap.
     */
    public void togglePanel() {
        if (mView.isListVisible()) {
            mView.hideList();
        } else {
            mView.hideKeyboard();
            mView.showList();
        }
    }

    public void showUserInfo(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }

        Message message = messages.get(position);
        mView.openUserProfile(message.fromUser);
    }

    /**
     * Re-sends the message at this position through the upload path. A message with status 2 is
     * reset to in-flight there rather than appended again.
     */
    public void resendMessage(int position) {
        Message message = messages.get(position);
        uploadMessage(message);
    }

    /**
     * With nothing loaded, it asks for the latest messages. Otherwise it asks only for messages
     * after the newest loaded `intId`, so a return to the page does not reload the list.
     */
    protected void observeMessages() {
        if (messages == null || messages.size() == 0) {
            LoopRequestManager.getInstance().requestMessages(groupId, messageListener);
        } else {
            LoopRequestManager.getInstance().requestMessagesFrom(groupId, messages.get(messages.size() - 1).intId, messageListener);
        }
    }

    /**
     * Reconciles a polled server batch with local state. It runs on the main thread because both
     * `subscribeOn` and `observeOn` use the main scheduler, and the result is passed to the
     * consumer, which appends it.
     */
    private void mergePendingMessages(List<Message> serverMsgList) {
        if (isMergingPending)
            return;
        isMergingPending = true;

        Observable.create((ObservableOnSubscribe<List<Message>>) e -> {
            boolean flag = false;
            // Pending messages from another account are dropped. For this group, a pending message
            // that the server batch already holds (by `Message.equals`) has been delivered and
            // leaves the cache. One that is not there is injected into the batch, so a failed
            // upload stays visible after a refresh.
            for (int j=0; j<pendingMessages.size(); j++) {
                Message pendingMsg = pendingMessages.get(j);
                //如果这个消息不是自己的，remove掉
                if (pendingMsg.fromUser == null || !pendingMsg.fromUser.equals(AccountManager.getInstance().getCurrentUser())) {
                    pendingMessages.remove(pendingMsg);
                    continue;
                }

                //只处理当前群的消息，已在server消息里的从本地缓存remove掉
                if (pendingMsg.groupId.equals(groupId)) {
                    if (!serverMsgList.contains(pendingMsg)) {
                        serverMsgList.add(pendingMsg);
                        flag = true;
                    } else {
                        pendingMessages.remove(pendingMsg);
                    }
                }
            }

            // Nothing to show: the flag is cleared here because no item is emitted to the
            // consumer.
            if (serverMsgList == null || serverMsgList.isEmpty()) {
                isMergingPending = false;
                return;
            }

            if (flag) {
                // 加入了本地消息，重新排序，不然会插入乱序
                Collections.sort(serverMsgList);
            }

            // With an empty screen the whole batch is emitted as it is.
            if (messages == null || messages.isEmpty()) {
                e.onNext(serverMsgList);
                return;
            }
            // If the batch starts after the newest local message, it is a pure append. An equal
            // first item is dropped so the boundary message is not duplicated.
            Message lastMessage = messages.get(messages.size()-1);
            Message firstServerMessage = serverMsgList.get(0);
            if (firstServerMessage.time > lastMessage.time) {
                if (lastMessage.equals(firstServerMessage)) {
                    serverMsgList.remove(firstServerMessage);
                }
                e.onNext(serverMsgList);
                return;
            }

            // Overlap case: the walk starts at the local copy of the batch's first message, or at
            // the end of the list if it is not found. Each local text message, and each local
            // message that the batch contains, is replaced in order by the next server message.
            // Example: local [A,B,C] and batch [B,C,D], where B and C are equal to the local ones,
            // give start=1, replace B and C (k=2), then emit [D].
            int k=0;
            int start = messages.indexOf(serverMsgList.get(0));
            for (int index = start < 0 ? messages.size() : start; index < messages.size(); index++) {
                try {
                    Message msgData = messages.get(index);
                    if (serverMsgList.size() > k) {
                        Message serverData = serverMsgList.get(k);
                        if ((msgData.imageData == null && msgData.videoData == null && msgData.audioData == null) || serverMsgList.contains(msgData)) {
                            k++;
                            messages.set(index, serverData);
                            final int position = index;
                            // The adapter is refreshed through the main handler so that each
                            // replaced list entry also gets a rebuilt item at the same position.
                            Framework.getMainHandler().post(() -> refreshItem(serverData, position));
                        }
                    }
                } catch (Exception isex) {
                    isex.printStackTrace();
                }
            }

            // Only the batch entries that were not used for replacements are appended.
            e.onNext(serverMsgList.subList(k, serverMsgList.size()));
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<List<Message>>() {
            @Override
            public void accept(List<Message> serverMsgList) {

                if (serverMsgList == null || serverMsgList.isEmpty()) {
                    isMergingPending = false;
                    return;
                }

                if (mView == null)
                    return;

                appendMessages(serverMsgList);

                scrollIfNearBottom(serverMsgList.size());

                if (needScrollToBottom) {
                    mView.scrollToPosition(adapter.getItemCount() - 1, false);
                    needScrollToBottom = false;
                }
                isMergingPending = false;
            }
        });
    }

    public void sendTextMessage(String message) {
        sendMessage(buildTextMessage(message));
    }

    /**
     * Sends a like on the current notice for the chosen index, then reloads the notice so its
     * counts update.
     */
    public void updateNoticeIfNeeded(int index) {
        if (groupNotifyData == null) {
            return;
        }

        DokiApi.updateGroupNoticeLike(groupId, groupNotifyData.noticeId, index, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null && mView != null) {
                    loadGroupNotify();
                }
            }
        });
    }

    /**
     * Opens the message's extra-content URL. Positions out of range and messages without extra
     * content are ignored.
     */
    public void showMessageLink(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }

        Message message = messages.get(position);
        MessageExContent messageExContent = message.mContentEx;
        if (messageExContent != null) {
            mView.openScheme(messageExContent.mOpenUrl);
        }
    }

    /**
     * Unlike media messages, no `groupId` is set here. `appendMessage` stamps the group on
     * whatever message is finally shown.
     */
    private Message buildTextMessage(String content) {
        Message message = new Message();
        message.messageType = Message.TYPE_SEND;
        message.mType = Message.MESSAGE_TYPE_TEXT;
        message.content = content;
        message.time = System.currentTimeMillis() / 1000;
        message.fromUser = AccountManager.getInstance().getCurrentUser();
        message.clientId = UUID.randomUUID().toString();
        message.sendStatus = 0;
        return message;
    }

    /**
     * Posts new notice text. Only server status errors are toasted. On success the notice is
     * reloaded.
     */
    public void publishNotice(String noticeText) {
        DokiApi.postGroupNotice2(groupId, noticeText, new ApiCallback<Object>() {
            @Override
            public boolean allowResponse() {
                return mView != null;
            }


            @Override
            public void onFail(Throwable throwable) {
                if (throwable instanceof StatusError) {
                    ToastUtils.showToast(throwable.getMessage());
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null && mView != null) {
                    ToastUtils.showToast(ResUtils.getString(R.string.Common_Done));
                    loadGroupNotify();
                }
            }
        });
    }

    /**
     * Returns null for a null list or for a position at or past the end, so callers can check the
     * result instead of catching an index error.
     */
    public Message getMessage2(int position) {
        if (messages != null && position < messages.size())
            return messages.get(position);
        return null;
    }

    /**
     * Opens the group's home page only when the context is a `BaseActivity`, and hides the
     * keyboard so it does not stay over the new page.
     */
    public void openGroupSetting() {
        if (mContext instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext;
            FamilyHomeFragment familyHomeFragment = FamilyHomeFragment.newInstance(groupId);
            activity.startFromRoot(familyHomeFragment);
            mView.hideKeyboard();
        }
    }

    /**
     * Stops playback on every audio item in the adapter. `onPause` calls it so audio does not keep
     * playing in the background.
     */
    public void pauseAudioItems() {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            IFlexible item = adapter.getItem(i);
            if (item instanceof AudioMessageItem) {
                ((AudioMessageItem) item).stopPlaying();
            }
        }
    }

    /**
     * Adds one message to both the adapter and `messages` at the end, then scrolls to it.
     */
    private void appendMessage(Message message) {
        if (message == null) {
            return;
        }
        message.groupId = groupId;
        Message last = null;
        if (messages != null && !messages.isEmpty()) {
            last = messages.get(messages.size() - 1);
        }
        // A nickname header appears when more than 300 seconds have passed since the previous
        // message, or after a run of 15. Example: previous time 1000 and new time 1400 give a gap
        // of 400, so the header shows and the counter resets to 1. A gap of 100 at counter 3 gives
        // no header and counter 4. With no previous message, no header is shown.
        boolean nickname = true;
        if (last != null && (message.time - last.time > 60 * 5 || messageGroupIndex >= 15)) {
            messageGroupIndex = 1;
        } else {
            nickname = false;
            messageGroupIndex++;
        }

        int index = adapter.getItemCount();

        // Chooses the item class from the message type. Unknown types fall back to a plain
        // `MessageItem`.
        MessageItem item;
        if (message.mType == Message.MESSAGE_TYPE_CARD) {
            item = new DatiMessageItem(message, nickname);
        } else if (message.mType == Message.MESSAGE_TYPE_SYSTEM) {
            item = new SystemMessageItem(message, nickname);
        } else if (message.mType == Message.MESSAGE_TYPE_GAME) {
            item = new GameMessageItem(message, true, nickname);
        } else if (message.mType == Message.MESSAGE_TYPE_AUDIO) {
            item = new AudioMessageItem(message, nickname);
        } else if (message.mType == Message.MESSAGE_TYPE_IMAGE) {
            item = new ImageMessageItem(message, nickname);
        } else if (message.mType == Message.MESSAGE_TYPE_VIDEO) {
            item = new VideoMessageItem(message, nickname);
        } else {
            item = new MessageItem(message, nickname);
        }
        adapter.addItem(index, item);
        messages.add(message);

        mView.scrollToPosition(index, false);
    }

    /**
     * Checks the game's state first. Only state 0 goes on to send an invite, and any other state
     * is shown as an error toast.
     */
    private void joinGame(final String gameId) {
        GameResourceManager.checkGameState(gameId, state -> {
            if (state == 0) {
                sendGameInvite(gameId);
            } else {
                GameResourceManager.showErrorToast(state);
            }
        });
    }

    /**
     * Scrolls to the end only when the last fully visible row was within three rows of the end,
     * after allowing for the batch just added. Example: last position 20, visible 15, batch of 2
     * gives 20-15-2=3, so it scrolls.
     */
    private void scrollIfNearBottom(int countOfScrolledItems) {
        RecyclerView.LayoutManager layoutManager = adapter.getRecyclerView().getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        int bottomVisiblePos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        int lastPos = adapter.getItemCount() - 1;
        if (lastPos - bottomVisiblePos - countOfScrolledItems <= 3) {
            if (mView != null) {
                mView.scrollToPosition(lastPos, false);
            }
        }
    }

    /**
     * Set while an invite request is running, so repeated taps do not send duplicate invites.
     */
    private boolean isSendingInvite = false;

    /**
     * Refuses to send while the user is broadcasting live, while another invite is running, or
     * while a matching dialog is open. Empty game or group ids are also refused.
     */
    private void sendGameInvite(final String gameId) {
        if (LiveManager.getInstance().isLiving() && LiveManager.getInstance().isBroadcaster()) {
            ToastUtils2.showRes(2131821090);
            return;
        }

        if (isSendingInvite) {
            return;
        }

        if (MatchingDialog.isShowing) {
            return;
        }

        final String sid = groupId;
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(sid)) {
            return;
        }

        // A stub game-type message is built only so the send is logged with the right type. It is
        // not added to the list.
        Message message = new Message();
        message.mType = Message.MESSAGE_TYPE_GAME;
        logSendEvent(sid, "group", message);

        isSendingInvite = true;
        // The same request id goes to the server and to the matching dialog, which ties the dialog
        // to this invite.
        final String requestId = MD5Utils.uuid();
        DokiApi.inviteToGame(gameId, sid, 1, requestId, new ApiCallback<Object>() {

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                GroupMessagePresenter.this.isSendingInvite = false;
                if (e instanceof StatusError) {
                    ToastUtils2.showText(((StatusError) e).getMessage());
                } else {
                    ToastUtils2.showRes(2131820755);
                }
            }

            // On success the poller is reset so the invite message appears. The matching dialog
            // resets it again when it closes.
            @Override
            public void onSuccess(Object data) {
                GroupMessagePresenter.this.isSendingInvite = false;
                refreshMessages();
                if (mContext == null) {
                    return;
                }
                new MatchingDialog(mContext, gameId, 2, sid, requestId, new MatchingDialog.DismissListener() {
                    @Override
                    public void onDismiss(boolean matched) {
                        refreshMessages();
                    }
                }).show();
            }
        });

    }

    /**
     * Prefers the button's URL when it is non-empty, and falls back to the content's own URL
     * otherwise.
     */
    public void openMessageUrl(int position) {
        if (position < 0 || position >= messages.size()) {
            return;
        }

        Message message = messages.get(position);

        MessageExContent messageExContent = message.mContentEx;
        if (messageExContent == null) {
            return;
        }
        MessageExButton messageExButton = messageExContent.mButton;
        if (messageExButton == null || TextUtils.isEmpty(messageExButton.mOpenUrl)) {
            mView.openScheme(messageExContent.mOpenUrl);
        } else {
            mView.openScheme(messageExContent.mButton.mOpenUrl);
        }
    }

    /**
     * Text is sent first and appended only on success. The server's copy is preferred, with the
     * current user set as sender, and the local draft is used only when the response has no
     * message.
     */
    private void sendMessage(final Message message) {
        if (message == null) {
            return;
        }
        //敏感词检测
        if (ForbiddenWordManager.getInstance().containsForbiddenWord(message.content, 2)) {
            ToastUtils.showToast(mContext.getString(2131822252));
            return;
        }

        logSendEvent(groupId, "group", message);
        // The content and `clientId` are passed on separately from the message object.
        DokiApi.sendMessage(message, "group", groupId, message.content, message.clientId, new ApiCallback<SendMessageResponse>() {
            @Override
            public void onSuccess(SendMessageResponse data) {
                if (mView == null) {
                    return;
                }
                Message msg = data.message;
                if (msg != null) {
                    msg.fromUser = AccountManager.getInstance().getCurrentUser();
                    appendMessage(msg);
                } else {
                    appendMessage(message);
                }
                mView.clearInput();
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            // A 401 status only hides the keyboard. A status error with a message shows that
            // message, and any other failure shows a generic toast.
            @Override
            public void onFail(Throwable e) {
                if (mView == null) {
                    return;
                }

                if (e instanceof StatusError) {
                    StatusError error = (StatusError) e;
                    if (error.getCode() == 401) {
                        mView.hideKeyboard();
                        return;
                    }
                    if (!StringUtils.isEmpty(error.getMessage())) {
                        ToastUtils2.showText(error.getMessage());
                        return;
                    }

                }
                ToastUtils2.showRes(2131820755);
            }
        });
    }

    /**
     * Media is appended at once and shown with progress while it uploads. Compare
     * `sendTextMessage`, which waits for the server.
     */
    public void sendMediaMessage(String mediaUrl) {
        uploadMessage(buildMediaMessage(mediaUrl));
    }

    /**
     * An `intId` of 0 means the server never assigned an id, so the message is removed only from
     * local state and from the pending cache. A message with an id is deleted on the server and
     * then turned into a system message that shows the server's deletion text.
     */
    public void deleteMessage(int position) {
        Message target = getMessage2(position);
        if (target != null) {
            if (target.intId == 0) {
                // The entry at the position is removed directly when it matches. Otherwise the
                // target is removed by equality, and the adapter row at the position is still
                // removed.
                if (target.equals(messages.get(position))) {
                    messages.remove(position);
                } else {
                    messages.remove(target);
                }
                adapter.removeItem(position);
                pendingMessages.remove(target);
                ToastUtils.showToast(ResUtils.getString(2131822136));
            } else {
                DokiApi.deleteMessage(groupId, target.intId + "", new ApiCallback<EmptyData>() {
                    @Override
                    public void onSuccess(EmptyData data) {
                        target.mType = Message.MESSAGE_TYPE_SYSTEM;
                        target.content = data.delete_text;
                        refreshItem(target, position);
                        ToastUtils.showToast(ResUtils.getString(2131822136));
                    }

                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof StatusError) {
                            ToastUtils.showToast(e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the same state check and invite flow as the game panel, using the game id from this
     * message's extra content.
     */
    public void joinGameAt(int position) {
        Message message = getMessage2(position);
        if (message == null) {
            return;
        }

        MessageExContent content = message.mContentEx;
        if (content == null) {
            return;
        }

        joinGame(content.game_id);
    }

    /**
     * Accepts an invite (mode 1) after the game state check. The other party's uid is the
     * recipient for the user's own message and the sender otherwise.
     */
    public void startGameAt(int index) {
        Message message = getMessage2(index);
        if (message == null) {
            return;
        }
        MessageExContent content = message.mContentEx;
        if (content == null) {
            return;
        }

        String gameId = content.game_id;
        GameResourceManager.checkGameState(gameId, state -> {
            if (state == 0) {
                LoadingDialogHelper.show((Activity) mContext);
                String uid = message.isMyMessage() ? message.toUser.uid : message.fromUser.uid;
                DokiApi.acceptGameInvite(gameId, uid, 1, new GameAcceptInviteCallback(GroupMessagePresenter.this, message, index, gameId, uid));
            } else {
                GameResourceManager.showErrorToast(state);
            }
        });
    }

    /**
     * Accepts in mode 2 without a state check. On success the item's status is set to 5 locally
     * and the row is redrawn, and the poller is reset to pick up server changes.
     */
    public void acceptGameInvite(int position) {
        final Message message = getMessage2(position);
        if (message == null || message.mContentEx == null) {
            return;
        }
        final int index = position;
        LoadingDialogHelper.show((Activity) mContext);
        String inviteUid = message.isMyMessage() ? message.toUser.uid : message.fromUser.uid;
        DokiApi.acceptGameInvite(message.mContentEx.game_id, inviteUid, 2, new ApiCallback<GameAcceptInviteResult>() {
            @Override
            public void onSuccess(GameAcceptInviteResult result) {
                LoadingDialogHelper.hide();
                refreshMessages();
                message.mContentEx.status = 5;
                refreshItem(message, index);
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            @Override
            public void onFail(Throwable e) {
                LoadingDialogHelper.hide();
                if (e instanceof StatusError) {
                    StatusError error = (StatusError) e;
                    ToastUtils2.showText(error.getMessage());
                } else {
                    ToastUtils2.showRes(2131820755);
                }
            }
        });
    }

    /**
     * True only when the group id equals the current user's uid. A null group or no logged-in user
     * gives false.
     */
    public Boolean isOwner() {
        if (groupId != null && AccountManager.getInstance().getCurrentUser() != null && groupId.equals(AccountManager.getInstance().getCurrentUser().uid)) {
            return true;
        }
        return false;
    }

    /**
     * Items are built while `this.messages` still holds only the earlier messages, so the factory
     * sees the old list and the new batch separately. Adding the batch first would put it in both.
     */
    private void appendMessages(List<Message> messages) {
        if (messages == null) {
            return;
        }

        int index = adapter.getItemCount();
        adapter.addItems(index, ItemListFactory.toMessageItemsWithHistory(this, this.messages, messages, true));
        this.messages.addAll(messages);

        mView.scrollToPosition(index, false);
    }

    /**
     * Rebuilds the item at a position from the message while keeping its time-shown state. Any
     * failure, such as a bad position or a non-`MessageItem` row, is caught and the row is left
     * unchanged.
     */
    protected void refreshItem(Message message, int position) {
        try {
            MessageItem item = (MessageItem) adapter.getItem(position);
            boolean expanded = false;
            if (item != null) {
                expanded = item.isShowTime();
            }

            item = (MessageItem) ItemListFactory.toMessageItem(this, message, true, expanded);
            adapter.updateItem(position, item, null);
        } catch (Exception e) {
        }
    }
    /**
     * Compares the stored notice id for this group with the batch's `noticeId`. Example: stored 3
     * and incoming 5 set the refresh state (off on the first visit, on later) and reload the
     * notice. Stored 5 and incoming 5 do nothing. The incoming id is always saved afterwards.
     */
    private void handleMessageList(MessageListV2 messageList) {
        if (null != AccountManager.getInstance().getCurrentUser() && !TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().uid)) {
            int noticeId = SharedPrefs.getInstance(SharedPrefs.messageKey).getInt(SharedPrefs.showNewGroupNotifyRedDotKey + groupId);
            if (noticeId < messageList.noticeId) {
                if (mView != null) {
                    if (isFirstVisit) {
                        mView.setRefreshing(false);
                    } else {
                        mView.setRefreshing(true);
                    }
                }
                loadGroupNotify();
            }
            SharedPrefs.getInstance(SharedPrefs.messageKey).putInt(SharedPrefs.showNewGroupNotifyRedDotKey + groupId, messageList.noticeId);
        }
    }

    /**
     * Counts consecutive messages since the last nickname header. `appendMessage` resets it to 1
     * or increments it.
     */
    int messageGroupIndex = 1;
    /**
     * Uploads a media message. Status 0 means a new message, which is appended. Status 2 means a
     * failed one being retried: it is reset to in-flight in place, and the row is refreshed with
     * payload 1.
     */
    public void uploadMessage(final Message message) {
        if (message == null) {
            return;
        }

        // The local file path comes from the field that matches the type: audio, image, or video
        // for any other type.
        String fullPath = message.mType != Message.MESSAGE_TYPE_AUDIO ? (message.mType == Message.MESSAGE_TYPE_IMAGE ? message.imageData : message.videoData) : message.audioData;

        if (message.sendStatus == 0) {
            appendMessage(message);
        } else if (message.sendStatus == 2) {
            message.progress = 0;
            int index = messages.indexOf(message);
            message.sendStatus = 0;
            adapter.notifyItemChanged(index, Integer.valueOf(1));
        }

        logSendEvent(groupId, "group", message);
        sendCall = DokiApi.sendMultiMsg2(message, "group", groupId, fullPath, message.clientId, new UploadCallback<SendMessageResponse>() {

            @Override
            public void onProgress(long uploaded, long total) {
                // The row redraws only when progress has grown by more than 0.2 since the last
                // recorded value. Example: 0.1 is skipped, then 0.25 is recorded, and the next
                // redraw needs more than 0.45.
                final float progress = uploaded * 1.0f / total;
                if (progress - message.progress > 0.2) {
                    message.progress = progress;
                    message.sendStatus = 0;

                    if (mView == null) {
                        return;
                    }
                    int index = messages.indexOf(message);
                    adapter.notifyItemChanged(index, Integer.valueOf(1));
                }
            }

            @Override
            public boolean allowResponse() {
                return mView != null;
            }

            // A failed upload is marked with status 2 and added once to the static pending cache,
            // so later merges can show it again with a retry option.
            @Override
            public void onFail(Throwable e) {
                final Message message2 = message;
                message2.progress = 0;
                message2.sendStatus = 2;
                if (!pendingMessages.contains(message2)) {
                    GroupMessagePresenter.pendingMessages.add(message2);
                }

                if (mView == null) {
                    return;
                }
                int index = messages.indexOf(message2);
                adapter.notifyItemChanged(index, Integer.valueOf(1));
            }

            // Marks the upload done, drops it from the pending cache and adopts the server's
            // `intId`. A response without extra content stops before the row is redrawn.
            @Override
            public void onSuccess(SendMessageResponse data) {
                message.progress = 1;
                message.sendStatus = 1;
                GroupMessagePresenter.pendingMessages.remove(message);
                Message msg = data.message;
                if (msg != null) {
                    MessageExContent content = msg.mContentEx;
                    if (content == null) {
                        return;
                    }
                    message.intId = msg.intId;
                    // The local file is copied under the last path segment of the server URL. For
                    // example, "a/b/abc.m4a" gives "abc.m4a". The copy is skipped when either the
                    // URL or the local path is empty.
                    if (msg.mType == Message.MESSAGE_TYPE_AUDIO) {
                        String audioUrl = content.audioUrl;
                        String resourcePath = message.audioData;
                        if (!(StringUtils.isEmpty(audioUrl) || StringUtils.isEmpty(resourcePath))) {
                            String fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
                            FileUtils.copyFile(App.getInstance(), resourcePath, fileName);
                        }
                    } else if (msg.mType == Message.MESSAGE_TYPE_IMAGE) {
                        ImageInfo imageInfo = content.imageUrl;
                        String resourcePath = message.imageData;
                        if (imageInfo != null && imageInfo.urls != null && imageInfo.urls.size() > 0 &&
                                !(StringUtils.isEmpty(resourcePath))) {
                            String imageUrl = imageInfo.urls.get(0);
                            String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                            FileUtils.copyFile(App.getInstance(), resourcePath, fileName);
                        }
                    } else {
                        String videoUrl = content.videoUrl;
                        String resourcePath = message.videoData;
                        if (!(StringUtils.isEmpty(videoUrl) || StringUtils.isEmpty(resourcePath))) {
                            String fileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                            FileUtils.copyFile(App.getInstance(), resourcePath, fileName);
                        }
                    }

                    if (mView == null) {
                        return;
                    }
                    int index = messages.indexOf(message);
                    adapter.notifyItemChanged(index, Integer.valueOf(1));
                }
            }
        });
    }

    /**
     * Older messages go at index 0 of both the adapter and the list, so positions stay aligned.
     */
    private void prependMessages(List<Message> messages) {
        if (messages == null) {
            return;
        }

        adapter.addItems(0, ItemListFactory.toMessageItems(this, messages, true, true));
        this.messages.addAll(0, messages);
    }

    /**
     * Logs a send event with group, type and content. The uid is added only when a user with a
     * non-empty uid is logged in.
     */
    private void logSendEvent(String sid, String conversationType, Message message) {
        if (message == null) {
            return;
        }

        HashMap params = new HashMap<>();
        params.put("sid", sid);
        params.put("conversation_type", conversationType);
        params.put("content", message.content);
        params.put("msg_type", message.mType + "");
        User user = AccountManager.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.uid)) {
            params.put("uid", user.uid);
        }

        AppLog.onEvent("message", "send", params);
    }

    /**
     * The group owner may delete sent messages, but not ones still sending. Other members never
     * get delete. Copy is offered only for text, and for non-owners only once sent. When no action
     * is available, the method returns without showing a popup.
     */
    public void showItemMenu(View view, int pos) {
        Message message = getMessage2(pos);
        if (message == null) {
            return;
        }
        MessageItemLongClikView itemLongClickView = new MessageItemLongClikView(view.getContext());
        //先判断群主、普通群员
        if (isOwner()) {
            if (message.sendStatus == 0) {
                //如果是群主：发送中只有复制
                //1.隐藏删除按钮
                itemLongClickView.setDeleteVisible(false);
                if (message.mType != Message.MESSAGE_TYPE_TEXT) {
                    return;
                }
                itemLongClickView.setCopyVisible(true);

            } else {
                //非发送中：可删除，文字消息可复制
                itemLongClickView.setDeleteVisible(true);
                if (message.mType == Message.MESSAGE_TYPE_TEXT) {
                    itemLongClickView.setCopyVisible(true);
                } else {
                    itemLongClickView.setCopyVisible(false);
                }
            }

        } else {
            //非群主：不能删除
            itemLongClickView.setDeleteVisible(false);
            if (message.mType == Message.MESSAGE_TYPE_TEXT) {
                //只有文字 && 非发送中的状态，才有复制
                if (message.sendStatus == 0) {
                    return;
                }
                itemLongClickView.setCopyVisible(true);
            } else {
                return;
            }
        }
        final PopupWindow popupWindow = new PopupWindow(itemLongClickView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        itemLongClickView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = itemLongClickView.getMeasuredHeight();
        int contentWidth = itemLongClickView.getMeasuredWidth();
        // Centers the popup over the anchor and lifts it above it. Example: an anchor 200 wide and
        // a popup 80 wide give an x offset of 60. The y offset is the popup height plus the anchor
        // height plus 5dp upwards.
        int xoffset = (int) (view.getWidth() / 2f - contentWidth / 2f);
        int yoffset = -contentHeight - view.getHeight() - DisplayUtils.dpToPx(5);
        PopupWindowCompat.showAsDropDown(popupWindow, view, xoffset, yoffset, Gravity.BOTTOM);
        itemLongClickView.setOnDeleteListener(() -> {
            deleteMessage(pos);
            popupWindow.dismiss();
            return null;
        });
        itemLongClickView.setOnCopyListener(() -> {
            // Copy takes the anchor view's own text, and does nothing when the anchor is not a
            // `TextView`.
            Boolean isTextView = view instanceof TextView;
            if (isTextView) {
                TextView messageTv = (TextView) view;
                String copyStr = messageTv.getText().toString();
                popupWindow.dismiss();
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clipData = ClipData.newPlainText("doki", copyStr);
                if (cm != null) {
                    cm.setPrimaryClip(clipData);
                    ToastUtils.showToast(ResUtils.getString(2131820681));
                }
                return null;
            }
            return null;
        });
    }
}
