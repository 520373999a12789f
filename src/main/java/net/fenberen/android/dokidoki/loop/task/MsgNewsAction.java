/*
 * Polls the server for conversation changes since the newest locally stored conversation, writes
 * them to the database on a background thread and posts events for unread count changes, family
 * invite counts and the full list. doRequest runs only when logged in and uses the newest
 * conversation time as the cursor. The callback then saves new conversations, marks deleted ones
 * read and posts a ConversationListEvent. Between register and unregister the action also listens
 * on the default event bus, so a valid PlainEvent triggers an extra poll.
 */
package net.fenberen.android.dokidoki.loop.task;

import java.util.List;

import net.fenberen.android.dokidoki.account.AccountManager;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Conversation;
import net.fenberen.android.dokidoki.bean.ConversationExtra;
import net.fenberen.android.dokidoki.bean.ConversationList;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.dokidoki.db.DatabaseManager;
import net.fenberen.android.dokidoki.event.PlainEvent;
import net.fenberen.android.dokidoki.family.event.StringValueEvent;
import net.fenberen.android.dokidoki.event.custom.ConversationListEvent;
import net.fenberen.android.dokidoki.event.custom.TimestampLoopEvent;
import net.fenberen.android.dokidoki.page.child.newfriends.InviteCountEvent2;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.thread.ThreadPlus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgNewsAction extends LoopRequest {
    /**
     * Unread conversation count from the latest save, shared by all instances because it is
     * static; it is also the version carried by ConversationListEvent.
     */
    public static long lastLoopVersion;

    /**
     * Time of the newest stored conversation, or 0 when the database has none, sent as the lower
     * bound of the request.
     */
    private long lastConversationTime = 0;

    @Override
    public void initInterval() {
        // Configured seconds, multiplied as a long to get milliseconds.
        setInterval(ClientConfigManager.getInstance().getConfig().msg_news_v2_interval * 1000L);
    }

    @Override
    public void doRequest() {
        if (AccountManager.getInstance().isLogin()) {
            Conversation conversation = DatabaseManager.getLatestConversation();
            if (conversation == null) {
                lastConversationTime = 0;
            } else {
                lastConversationTime = conversation.time;
            }
            requestConversations(conversationCallback);
        }
    }

    public void requestConversations(ApiCallback<ConversationList> callback) {
        DokiApi.getMessageNews(lastConversationTime, callback);
    }

    private ApiCallback<ConversationList> conversationCallback = new ApiCallback<ConversationList>() {
        @Override
        public void onSuccess(ConversationList data) {
            markNow();
            if (!ConversationList.isValid(data)) {
                return;
            }

            // 放到子线程
            new ThreadPlus(() -> {
                // 会话列表
                final List<Conversation> dataList = data.list;
                if (dataList != null && !dataList.isEmpty()) {
                    // Takes the unread count before saving so the change made by this batch can be
                    // seen: 3 before and 5 after posts a TimestampLoopEvent with 5.
                    lastLoopVersion = DatabaseManager.getUnreadConversationCount();
                    DatabaseManager.saveConversations(data.list);
                    long nowVersion = DatabaseManager.getUnreadConversationCount();
                    if (lastLoopVersion != nowVersion) {
                        EventManager.postLoopEvent(new TimestampLoopEvent(nowVersion));
                        lastLoopVersion = nowVersion;
                    }
                }

                // 删除列表
                final List<Conversation> deletedList = data.deleted;
                if (deletedList != null && !deletedList.isEmpty()) {
                    for (Conversation deletedConversation : data.deleted) {
                        // Deleted conversations are only marked read by id and type, not removed
                        // from the database.
                        DatabaseManager.markConversationRead(deletedConversation.id, deletedConversation.type);
                    }
                }

                ConversationExtra extra = data.extras;
                // The counts are posted as a sticky event only when at least one of them is
                // positive.
                if (extra != null && (extra.MET_FAMILY_APPLY > 0 || extra.MET_FAMILY_INVITE > 0)) {
                    InviteCountEvent2 inviteCountEvent = new InviteCountEvent2();
                    inviteCountEvent.inviteCount = data.extras.MET_FAMILY_APPLY;
                    inviteCountEvent.friendCount = data.extras.MET_FAMILY_INVITE;
                    EventManager.postDefaultStickyEvent(inviteCountEvent);
                }

                // 推送第一个 type 为 "-2" 的会话的未读数
                List<Conversation> dataConversations = data.list;
                if (dataConversations != null && !dataConversations.isEmpty()) {
                    for (Conversation conversation : data.list) {
                        if (conversation.type.equals("-2")) {
                            EventManager.postDefaultStickyEvent(new StringValueEvent(conversation.id, conversation.unreadMessageCount));
                            break;
                        }
                    }
                }

                // Posted on every valid response; when the list was empty, lastLoopVersion still
                // holds the value from an earlier poll.
                EventManager.postLoopEvent(new ConversationListEvent(lastLoopVersion, data));
            }, "msg-loop", true).start();
        }

        @Override
        public void onFail(Throwable exception) {
            markNow();
        }
    };

    @Override
    public void register() {
        super.register();
        // Registering on the default bus lets onUpdagteMsgNewsEvent receive events; unregister
        // must undo it.
        EventManager.registerDefaultEvent(this);
    }

    @Override
    public void unregister() {
        super.unregister();
        EventManager.unregisterDefaultEvent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdagteMsgNewsEvent(PlainEvent event) {
        // Runs on the main thread and starts an immediate poll, which still needs the user to be
        // logged in.
        if (event != null && event.isValid()) {
            doRequest();
        }
    }
}
