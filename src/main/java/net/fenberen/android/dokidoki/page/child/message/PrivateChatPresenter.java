/*
 * Runs a one-to-one chat screen: it takes the contact from arguments or loads it, subscribes to
 * LoopRequestManager for messages after the newest shown id, and pages older history in batches of
 * 50. Incoming batches pass through handleNewMessages, which merges back this account's failed
 * sends, overwrites rows it already shows and appends the rest. Text is sent by sendMessageRequest
 * and shown only once the server accepts it; media is sent by sendMessage, which shows the row
 * first and then updates its progress and status from upload callbacks. Visibility changes
 * resubscribe or stop polling and register or unregister events.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import eu.davidea.flexibleadapter.items.IFlexible;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.fenberen.android.dokidoki.App;
import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequestManager;
import net.fenberen.android.dokidoki.loop.task.GroupMessagePollTask;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.api.upload.UploadCallback;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.app.EventTracker;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageExContent;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.bean.SendMessageResponse;
import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.dokidoki.dialog.DialogHelper;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.event.custom.AlwaysValidBaseEvent;
import net.fenberen.android.dokidoki.item.AudioMessageItem;
import net.fenberen.android.dokidoki.item.ItemFactory;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.util.MessageContactLimiter;
import net.fenberen.android.dokidoki.widget.ToastUtils2;
import net.fenberen.android.lib_core.Framework;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.log.Logger;
import net.fenberen.android.lib_core.network.http.error.StatusError;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class PrivateChatPresenter extends MessageListPresenter {
    /**
     * Cleared when a history page comes back invalid or reports hasMore other than 1; once false,
     * onMessagesReady stops requesting pages.
     */
    protected boolean hasMore = true;
    /**
     * 记录发送失败，下次需要重发的消息列表
     */
    private static ArrayList<Message> failedMessages = new ArrayList<>();
    /**
     * Holds only the most recent media upload call so unregisterEvents can cancel it; text sends
     * are not stored here.
     */
    private Call sendCall;
    /**
     * Makes the first non-empty batch of new messages scroll the list to the end; later batches
     * leave the scroll position alone.
     */
    private boolean isFirstLoad = true;
    /**
     * Set while a history request is in flight and cleared in onEnd, so it is reset whether the
     * request succeeds or fails.
     */
    private boolean isLoading;
    /**
     * Set by subscribeNewMessages and cleared when the screen goes invisible, so the next
     * onSupportVisible subscribes again from the current last message.
     */
    private boolean messagesLoaded = false;// 标识是否已订阅新消息
    
    /**
     * Polling callback; null or empty batches are dropped here, so handleNewMessages always
     * receives at least one message.
     */
    GroupMessagePollTask.MessageSortListener messageListener = messages -> {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // 交给主页面处理
        Timber.d("new messages >> %s", Integer.valueOf(messages.size()));
        handleNewMessages(messages);
    };
    
    @Override
    protected void initView() {
        adapter = mView.createMessageAdapter(ItemFactory.ItemListFactory.toMessageItems(this, messages, true, false));
        // Without a contact the screen waits for onUserLoaded; with one, the title falls back to
        // the title argument when the screen name is empty and the list jumps to the last message.
        if (user == null) {
            mView.showLoadingView();
        } else {
            String screenName = TextUtils.isEmpty(user.getScreenName()) ? title : user.getScreenName();
            mView.setTitle(screenName);
            mView.showLoadSuccessView();
            mView.scrollToPosition(messages.size() - 1, false);
        }
    }
    
    @Subscribe
    public void onNewMessageEvent(AlwaysValidBaseEvent event) {
        // Events that report themselves invalid are ignored; a valid one only restarts polling,
        // and any new messages then arrive through messageListener.
        if (event == null || !event.isValid()) {
            return;
        }
        // 开启轮询
        LoopRequestManager.getInstance().startPolling();
    }
    
    @Override
    protected void onPause() {
        // After the base pause, onRefreshFinished is reused because it walks every adapter item
        // and stops any audio that is playing.
        super.onPause();
        // 停掉声音
        onRefreshFinished();
    }
    
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        
        // The Observable never emits or completes; subscribing just runs the unread reset on an IO
        // thread. Before the contact is loaded, the userId argument identifies the conversation.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            // 清除未读数
            String chatUserId = user == null ? userId : user.uid;
            DatabaseManager.clearConversationUnread(chatUserId, "-1");
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        
        // 停止消息轮询
        messagesLoaded = false;
        LoopRequestManager.getInstance().stopPolling();
        
        // 不摧毁，但移除EventBus注册
        EventManager.unregisterDefaultEvent(this);
    }
    
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        
        // Resubscribes only when the contact is known and the subscription was dropped by
        // onSupportInvisible or never made.
        if (user != null && !messagesLoaded) {
            subscribeNewMessages();
        }
        
        // 重新注册EventBus
        EventManager.registerDefaultEvent(this);
    }
    
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
    }
    
    /**
     * Oldest loaded message id, used as the history paging cursor; 0 when nothing is loaded yet.
     */
    protected long getFirstMessageId() {
        if (messages != null && messages.size() != 0) {
            return messages.get(0).intId;
        }
        return 0;
    }
    
    protected void subscribeNewMessages() {
        // Marked before subscribing; callers must have a non-null user because user.uid is read
        // below.
        messagesLoaded = true;
        // With messages present, polling asks for messages after the newest one's intId; with an
        // empty list it subscribes without a starting id.
        if (messages != null && messages.size() != 0) {
            //通知LoopRequestManager 订阅消息
            LoopRequestManager.getInstance().subscribeAfter(user.uid, messages.get(messages.size() - 1).intId, messageListener);
        } else {
            //通知LoopRequestManager 订阅消息
            LoopRequestManager.getInstance().subscribe(user.uid, messageListener);
        }
    }
    
    /**
     * Builds an outgoing text message stamped with the current time in seconds, the current user
     * as sender, a fresh clientId and sendStatus 0; no recipient is set, since sendMessageRequest
     * passes the chat user id separately.
     */
    private Message enterGameIfReady(String message) {
        Message msg = new Message();
        msg.messageType = Message.TYPE_SEND;
        msg.mType = Message.MESSAGE_TYPE_TEXT;
        msg.content = message;
        msg.time = System.currentTimeMillis() / 1000;
        msg.fromUser = AccountManager.getInstance().getCurrentUser();// 消息是自己发出的
        msg.clientId = UUID.randomUUID().toString();
        msg.sendStatus = 0;
        return msg;
    }
    
    /**
     * Builds an outgoing media message, choosing the field and type from the path's ending: m4a as
     * audio, mp4 as video, jpg, jpeg, png or gif as image. The recipient falls back to a User
     * built from the userId argument when no contact is loaded.
     */
    private Message sendPrivateInvite(String mediaPath) {
        Message message = new Message();
        message.messageType = Message.TYPE_SEND;
        if (mediaPath.toLowerCase().endsWith("m4a")) {
            message.audioData = mediaPath;
            message.mType = Message.MESSAGE_TYPE_AUDIO;
        }
        if (mediaPath.toLowerCase().endsWith("mp4")) {
            message.videoData = mediaPath;
            message.mType = Message.MESSAGE_TYPE_VIDEO;
        }
        if (mediaPath.toLowerCase().endsWith("jpg") || mediaPath.toLowerCase().endsWith("jpeg")
            || mediaPath.toLowerCase().endsWith("png") || mediaPath.toLowerCase().endsWith("gif")) {
            message.imageData = mediaPath;
            message.mType = Message.MESSAGE_TYPE_IMAGE;
        }
        
        message.time = System.currentTimeMillis() / 1000;
        message.fromUser = AccountManager.getInstance().getCurrentUser();// 消息是自己发出的
        message.clientId = UUID.randomUUID().toString();
        message.toUser = user == null ? new User(userId) : user;
        message.sendStatus = 0;
        return message;
    }
    
    // 加载更多历史消息
    @Override
    public void onMessagesReady() {
        // 如果已经加载完了所有的历史消息，则不再发起请求
        if (!hasMore) {
            return;
        }
        // 正在加载中，防止请求过于频繁
        if (isLoading) {
            return;
        }
        // Marked before the call and cleared in onEnd, so repeated calls during a request return
        // early instead of sending a second one.
        isLoading = true;
        // Kept final so the callback filters against the cursor sent with this request, not
        // whatever sits at the top of the list when the response arrives.
        final long firstMessageId = getFirstMessageId();
        // Requests a page of 50 using the cursor; with no contact loaded the uid argument is an
        // empty string.
        DokiApi.getMessages(-1, firstMessageId, 50, user == null ? "" : user.uid, new ApiCallback<MessageListV2>() {
            @Override
            public void onSuccess(MessageListV2 messages) {
                // An invalid response ends paging for good, because hasMore stays false and
                // onMessagesReady returns early from then on.
                if (!MessageListV2.isValid(messages)) {
                    hasMore = false;
                    return;
                }
                // Sorted with Message's natural ordering before being prepended to the list.
                Collections.sort(messages.msgArray);
                // 去掉已有的第一条消息
                Iterator<Message> iterator = messages.msgArray.iterator();
                while (iterator.hasNext()) {
                    Message message = iterator.next();
                    // Drops any entry whose intId equals the cursor, since that message is already
                    // at the top of the list; e.g. cursor 120 and a page with ids 118, 119, 120
                    // leaves 118 and 119.
                    if (message != null && message.intId == firstMessageId) {
                        iterator.remove();
                    }
                }
                addHistoryMessages(messages.msgArray);
                // Only a server value of exactly 1 keeps paging enabled.
                hasMore = messages.hasMore == 1;
                Timber.d("loadUserAndMessage msg size %s", Integer.valueOf(PrivateChatPresenter.this.messages.size()));
            }
            
            @Override
            public boolean allowResponse() {
                // Responses arriving after the view is detached are discarded.
                return mView != null;
            }
            
            @Override
            public void onEnd() {
                super.onEnd();
                isLoading = false;
            }
            
            @Override
            public void onFail(Throwable error) {
                Timber.d("loadUserAndMessage error %s", error.getMessage());
            }
        });
    }
    
    @Override
    protected void refreshInviteState() {
        super.refreshInviteState();
        // 重新开启轮询
        LoopRequestManager.getInstance().startPolling();
    }
    
    @Override
    public void close() {
        mView.finish();
    }
    
    @Override
    public void onMessageRead(int position) {
        // Resends the message at that list position through the media path; a message in failed
        // state (status 2) is reset to sending in place rather than appended again.
        Message message = messages.get(position);
        sendMessage(message);
    }
    
    @Override
    public void onRefreshFinished() {
        // Stops every audio item currently held by the adapter.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            IFlexible item = adapter.getItem(i);
            //如果当前播放音频，需要关闭掉
            if (item instanceof AudioMessageItem) {
                ((AudioMessageItem) item).stopPlaying();
            }
        }
    }
    
    @Override
    protected void loadData() {
        // 未登录则返回
        if (!AccountManager.getInstance().isLogin()) {
            // A logged-out user leaves the screen before any subscription or contact load.
            mView.finish();
            return;
        }
        // A contact passed in arguments subscribes directly; otherwise, or when already
        // subscribed, the contact is fetched and onUserLoaded subscribes.
        if (user != null && !messagesLoaded) {
            subscribeNewMessages();
        } else {
            loadUser();
        }
    }
    
    @Override
    protected void unregisterEvents() {
        // Cancels the stored media upload only when it has not already been cancelled.
        if (sendCall != null && !sendCall.isCanceled()) {
            sendCall.cancel();
        }
    }
    
    @Override
    protected void onUserLoaded(User user) {
        // 如果结果无效，则显示loadfailview
        if (!User.isValid(user)) {
            mView.showLoadFailView();
            return;
        }
        // Stored before subscribing because subscribeNewMessages reads user.uid.
        this.user = user;
        // 订阅新消息
        if (!messagesLoaded) {
            subscribeNewMessages();
        }
        // The loaded screen name replaces any title argument.
        this.title = user.getScreenName();
        mView.setTitle(title);
        mView.showLoadSuccessView();
    }
    
    /**
     * Sends a text message; unlike sendMessage, nothing is shown in the list until the server
     * accepts it.
     */
    private void sendMessageRequest(final Message message) {
        if (message == null) {
            return;
        }
        
        // 屏蔽词检测
        if (ForbiddenWordManager.getInstance().containsForbiddenWord(message.content, 2)) {
            // Blocked text stops here with a toast: no contact is recorded, nothing is logged and
            // no request is made.
            ToastUtils.showToast(mContext.getString(2131822252));
            return;
        }
        
        String chatUserId = user == null ? userId : user.uid;
        
        // 记录聊天对象
        MessageContactLimiter.recordContact(chatUserId);
        
        logSendEvent(chatUserId, "private", message);
        
        DokiApi.sendMessage(message, "private", chatUserId, message.content, message.clientId, new ApiCallback<SendMessageResponse>() {
            @Override
            public void onSuccess(SendMessageResponse response) {
                if (mView == null) {
                    return;
                }
                
                // Shows the server's copy when one is returned, with its sender set to the current
                // user; otherwise the locally built message is appended.
                Message msg = response.message;
                if (msg != null) {
                    msg.fromUser = AccountManager.getInstance().getCurrentUser();
                    // 发送成功后用服务器返回的消息显示
                    appendMessage(msg);
                } else {
                    // 发送成功后用发送的消息显示
                    appendMessage(message);
                }
                mView.onMessageSent();
            }
            
            @Override
            public boolean allowResponse() {
                return mView != null;
            }
            
            @Override
            public void onFail(Throwable error) {
                if (mView == null) {
                    return;
                }
                // A 401 status opens the login page; any other status shows its own message when
                // non-empty; errors without a status show a fixed string resource.
                if (error instanceof StatusError) {
                    StatusError err = (StatusError) error;
                    switch (err.getCode()) {
                        case 401:
                            mView.showLoginPage();
                            return;
                        default:
                            if (!StringUtils.isEmpty(err.getMessage())) {
                                ToastUtils2.ToastHelper.show(err.getMessage());
                            }
                            return;
                    }
                }
                ToastUtils2.ToastHelper.showRes(2131820755);
            }
        });
    }
    
    public void sendMessage(final Message message) {
        if (message == null) {
            return;
        }
        String chatUserId = user == null ? userId : user.uid;
        MessageContactLimiter.recordContact(chatUserId);
        
        // Type 7 uploads audioData, type 6 imageData and every other type videoData.
        int type = message.mType;
        //判断消息类型，选择发送的文件路径
        String realPath;
        if (type == 7) {
            realPath = message.audioData;
        } else if (type == 6) {
            realPath = message.imageData;
        } else {
            realPath = message.videoData;
        }
        // 先把消息显示在界面上
        if (message.sendStatus == 0) {
            // Status 0 marks a new message, so it is appended right away; status 2 marks a failed
            // one being retried, so its existing row is reset to zero progress and sending state
            // instead.
            appendMessage(message);
        } else if (message.sendStatus == 2) {
            message.progress = 0f;
            int position = messages.indexOf(message);
            message.sendStatus = 0;
            // Rebinds only that row, passing payload 1 to the adapter.
            adapter.notifyItemChanged(position, 1);
        }
        
        logSendEvent(chatUserId, "private", message);
        
        // Only the latest upload call is kept, so unregisterEvents can cancel just that one.
        sendCall = DokiApi.sendMultiMsg2(message, "private", chatUserId, realPath, message.clientId, new
                UploadCallback<SendMessageResponse>() {
                    @Override
                    public boolean allowResponse() {
                        return mView != null;
                    }
                    
                    @Override
                    public void onFail(Throwable error) {
                        Logger.onEvent("sendMultiMsg", "error", error.getMessage());
                        // Marks the message failed and records it once in failedMessages even when
                        // the view is gone, so a later batch in handleNewMessages can merge it
                        // back.
                        message.progress = 0f;
                        message.sendStatus = 2;
                        if (!failedMessages.contains(message)) {
                            failedMessages.add(message);
                        }
                        if (mView == null) {
                            return;
                        }
                        int position = messages.indexOf(message);
                        adapter.notifyItemChanged(position, 1);
                        
                        // Status 401 clears the session and shows the logout dialog, asking it to
                        // stop voice when the top activity is AnchorLiveActivity and this user is
                        // broadcasting; 409 offers to unblock the contact; 601 clears the session
                        // silently; 4004 toasts the error message. Other codes only leave the row
                        // in failed state.
                        if (error instanceof StatusError) {
                            switch (((StatusError) error).getCode()) {
                                case 401:
                                    AccountManager.getInstance().clearSession();
                                    boolean needStopVoice = DokiBaseActivity.getTopActivity() instanceof
                                            AnchorLiveActivity && LiveManager.getInstance().isBroadcaster();
                                    DialogHelper.showLogoutDialog(needStopVoice, error.getMessage());
                                    break;
                                case 409:
                                    DialogHelper.showUnBlockDialog((dialog, which) -> {
                                        switch (which) {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                dialog.dismiss();
                                                break;
                                            // Confirming shows a loading dialog and unblocks the
                                            // contact; ResendCallback hides it and sends the same
                                            // message again, which takes the status-2 retry
                                            // branch.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //移除黑名单
                                                LoadingDialogHelper.show(DokiBaseActivity.getTopActivity());
                                                dialog.dismiss();
                                                DokiApi.unblockUser(chatUserId, new ResendCallback(PrivateChatPresenter.this, message));
                                                break;
                                        }
                                    });
                                    break;
                                case 601:
                                    AccountManager.getInstance().clearSession();
                                    break;
                                case 4004:
                                    ToastUtils.showToast(error.getMessage());
                                    break;
                            }
                        }
                    }
                    
                    @Override
                    public void onSuccess(SendMessageResponse response) {
                        Logger.onEvent("sendMultiMsg", "success", "");
                        message.progress = 1f;
                        message.sendStatus = 1;
                        failedMessages.remove(message);
                        // Only the server id is copied; the local message object stays in the list
                        // with its local file paths.
                        Message msg = response.message;
                        // 只取服务器返回消息的id
                        if (msg != null) {
                            MessageExContent content = msg.mContentEx;
                            if (content != null) {
                                // The row is rebound only when the reply carries a message with
                                // extended content; otherwise status and progress change without a
                                // rebind.
                                message.intId = msg.intId;
                                if (msg.mType == Message.MESSAGE_TYPE_AUDIO) {
                                    //如果是语音消息,将语音文件复制一份，以服务器url中的文件名命名
                                    String audioUrl = content.audioUrl;
                                    String audioPath = message.audioData;
                                    // The local file is copied under the text after the last slash
                                    // of the server URL, e.g. a URL ending in /media/ab12.m4a
                                    // yields ab12.m4a; with no slash, lastIndexOf gives -1 and the
                                    // whole URL is used.
                                    if (!StringUtils.isEmpty(audioUrl) && !StringUtils.isEmpty(audioPath)) {
                                        // 获取服务器url中的文件名
                                        String urlPath = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
                                        // 复制媒体文件
                                        FileUtils.copyFile(App.getInstance(), audioPath, urlPath);
                                    }
                                } else if (msg.mType == Message.MESSAGE_TYPE_IMAGE) {
                                    //如果是图片消息,将图片文件复制一份，以服务器url中的文件名命名
                                    ImageInfo imageInfo = content.imageUrl;
                                    String imagePath = message.imageData;
                                    // The copy is named after the first image URL only.
                                    if (imageInfo != null && imageInfo.urls != null && imageInfo.urls.size() > 0
                                            && !StringUtils.isEmpty(imagePath)) {
                                        // 获取服务器url中的文件名
                                        String urlPath = imageInfo.urls.get(0).substring(imageInfo.urls.get(0).lastIndexOf("/") + 1);
                                        // 复制媒体文件
                                        FileUtils.copyFile(App.getInstance(), imagePath, urlPath);
                                    }
                                } else {
                                    //如果是视频消息,将视频文件复制一份，以服务器url中的文件名命名
                                    String videoUrl = content.videoUrl;
                                    String videoPath = message.videoData;
                                    if (!StringUtils.isEmpty(videoUrl) && !StringUtils.isEmpty(videoPath)) {
                                        // 获取服务器url中的文件名
                                        String urlPath = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                                        // 复制媒体文件
                                        FileUtils.copyFile(App.getInstance(), videoPath, urlPath);
                                    }
                                }
                                if (mView == null) {
                                    return;
                                }
                                int position = messages.indexOf(message);
                                adapter.notifyItemChanged(position, 1);
                            }
                        }
                    }
                    
                    @Override
                    public void onProgress(long current, long total) {
                        // Fraction uploaded; the row rebinds only when it rose more than 0.2 above
                        // the stored value. e.g. callbacks at 0.25, 0.4 and 0.5 store 0.25, skip
                        // 0.4 (a rise of 0.15) and store 0.5.
                        float progress = current * 1.0f / total;
                        if (progress - message.progress > 0.2) {// 防止刷新过于频繁
                            message.progress = progress;
                            message.sendStatus = 0;
                            if (mView == null) {
                                return;
                            }
                            int position = messages.indexOf(message);
                            adapter.notifyItemChanged(position, 1);
                        }
                    }
                });
    }
    
    @Override
    public void onMessageSent(String msg) {
        // Records the send for tracking, then hands a newly built text message to
        // sendMessageRequest.
        EventTracker.trackSendDm();
        
        sendMessageRequest(enterGameIfReady(msg));
    }
    
    /**
     * Guards handleNewMessages: a batch arriving while another is still being processed is
     * dropped, not queued. It is cleared on the empty-batch path and by the subscriber.
     */
    private boolean isHandlingNew = false;
    
    private void handleNewMessages(List<Message> newMessages) {
        if (isHandlingNew) {
            return;
        }
        // Both subscribeOn and observeOn use the main thread, so the body below also runs there
        // and edits messages and failedMessages directly.
        isHandlingNew = true;
        
        // 在主线程处理
        Observable.create((ObservableOnSubscribe<List<Message>>) emitter -> {
                boolean unsent = false;
                // 加入失败的消息
                for (int i = 0; i < failedMessages.size(); i++) {
                    // Failed sends from the current user to this contact are added to the batch
                    // when it lacks them, so they stay visible; ones the batch already holds leave
                    // failedMessages, as do failures sent by another account.
                    Message failedMessage = failedMessages.get(i);
                    // 只处理自己发出的失败消息
                    if (failedMessage.fromUser != null && failedMessage.fromUser.equals(AccountManager
                            .getInstance().getCurrentUser())) {
                        // 发给当前聊天对象的失败消息，新消息中没有则加入
                        if (failedMessage.toUser != null && failedMessage.toUser.equals(user)) {
                            if (!newMessages.contains(failedMessage)) {
                                newMessages.add(failedMessage);
                                unsent = true;
                            } else {
                                failedMessages.remove(failedMessage);
                            }
                        }
                    } else {
                        failedMessages.remove(failedMessage);
                    }
                }
                
                // 没有新消息则结束
                if (newMessages == null || newMessages.isEmpty()) {
                    isHandlingNew = false;
                    return;
                }
                // 重新排序
                if (unsent) {
                    // Re-added failures can break ordering, so the batch is sorted only when at
                    // least one was added.
                    Collections.sort(newMessages);
                }
                
                // 当前没有任何消息，则全部发出
                if (messages == null || messages.isEmpty()) {
                    // Nothing is shown yet, so the whole batch is appended.
                    emitter.onNext(newMessages);
                    return;
                }
                
                // 检查新消息是否比已有的最后一条消息新
                Message last = messages.get(messages.size() - 1);
                Message compare = newMessages.get(0);
                if (compare.time > last.time) {
                    boolean sent = last.equals(compare);
                    if (sent) {
                        newMessages.remove(compare);
                    }
                    emitter.onNext(newMessages);
                    return;
                }
                
                // 用新消息替换已有的消息
                int index = messages.indexOf(newMessages.get(0));
                if (index < 0) {
                    emitter.onNext(newMessages);
                    return;
                }
                // Walks shown rows from the match, pairing each with the next unused batch
                // message. Text rows are always overwritten; media rows only when the batch
                // contains them, otherwise the batch cursor stays put. e.g. rows A, B, C and batch
                // B', C', D with B' equal to B: rows 1 and 2 become B' and C', and only D is
                // appended.
                int newMessageIndex = 0;
                for (int i = index; i < messages.size(); i++) {
                    try {
                        Message currMessage = messages.get(i);
                        Message newMessage = newMessages.get(newMessageIndex);
                        if (currMessage.imageData != null || currMessage.videoData != null
                                || currMessage.audioData != null) {// 媒体消息
                            if (newMessages.contains(currMessage)) {// 如果消息重复，替换掉
                               
                                newMessageIndex++;
                                
                                messages.set(i, newMessage);
                                
                                // The list changes now; the adapter row is updated later, when
                                // MessageInsertTask runs on the main handler.
                                Framework.getMainHandler().post(new MessageInsertTask(this, newMessage, i));
                               
                            }
                        } else {// 文本消息
                            
                            newMessageIndex++;
                            messages.set(i, newMessage);
                            Framework.getMainHandler().post(new MessageInsertTask(this, newMessage, i));
                        }
                    } catch (Exception ex) {
                        // A batch shorter than the remaining rows makes newMessages.get throw; the
                        // exception is caught, so those rows keep their old message.
                        ex.printStackTrace();
                    }
                }
                
                // Only batch messages not used for overwriting are appended.
                emitter.onNext(newMessages.subList(newMessageIndex, newMessages.size()));
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new io.reactivex.functions.Consumer<List<Message>>() {
                @Override
                public void accept(List<Message> messages) {
                    if (messages != null && !messages.isEmpty()) {
                        appendMessages(messages);
                        // loadMoreIfNeeded receives the number of messages just appended.
                        loadMoreIfNeeded(messages.size());
                        if (isFirstLoad) {
                            // scroll to end
                            if (mView != null) {
                                mView.scrollToPosition(adapter.getItemCount() - 1, false);
                            }
                            isFirstLoad = false;
                        }
                        isHandlingNew = false;
                    } else {
                        isHandlingNew = false;
                    }
                }
            });
        
    }
    
    /**
     * Prepends a history page to the adapter and to messages, both at index 0, so the two keep the
     * same order; skipped once the view is detached.
     */
    protected void addHistoryMessages(List<Message> messages) {
        if (messages == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        adapter.addItems(0, ItemFactory.ItemListFactory.toMessageItems(this, messages, true, false));
        this.messages.addAll(0, messages);
    }
    
    @Override
    protected void readArguments(Bundle args) {
        // When USER_ID is given, the title and USER arguments are not read, so user stays null and
        // loadData fetches the contact.
        userId = args.getString("USER_ID", null);
        if (userId != null) {
            return;
        }
        
        title = args.getString("title", null);
        user = args.getParcelable("USER");
    }
    
    @Override
    public void onLoadStatus(String audioFile) {
        // Builds a media message from the given file path and sends it through the upload path.
        final Message message = sendPrivateInvite(audioFile);
        sendMessage(message);
    }
    
}
