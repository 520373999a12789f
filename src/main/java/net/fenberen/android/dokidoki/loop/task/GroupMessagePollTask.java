/*
 * Polls the latest messages of one room, sorts them by Message's natural order and passes the
 * sorted list to an optional MessageSortListener. Each round, doRequest asks for 20 messages with
 * category -1. It goes through requestMessages, which passes -1 as the first argument of
 * getMessages, where PrivateMessagePollTask passes -2. The interval comes from
 * group_msg_repeat_interval, in seconds.
 */
package net.fenberen.android.dokidoki.loop.task;

import java.util.Collections;
import java.util.List;

import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.bean.Message;
import net.fenberen.android.dokidoki.bean.MessageListV2;
import net.fenberen.android.dokidoki.config.ClientConfigManager;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;

public class GroupMessagePollTask extends LoopRequest {

    private String roomId;
    private MessageSortListener listener2;

    public interface MessageSortListener {
        void onMessagesLoaded(List<Message> messages);
    }

    public GroupMessagePollTask(String roomId) {
        this.roomId = roomId;
    }

    public GroupMessagePollTask(String roomId, long nowFetchTime) {
        this(roomId);
    }

    @Override
    public void initInterval() {
        // The cast to long happens before multiplying by 1000, so the product is computed in long
        // arithmetic; for example, 5 gives 5000 ms.
        setInterval((long) ClientConfigManager.getInstance().getConfig().group_msg_repeat_interval * 1000);
    }

    @Override
    public void doRequest() {
        requestMessages(roomId, -1, 20, messageCallback);
    }

    /**
     * The listener can be set or replaced at any time. With none set, responses are still sorted
     * but then dropped.
     */
    public void setListener(MessageSortListener listener) {
        this.listener2 = listener;
    }

    /**
     * markNow runs first on both paths, so invalid and failed responses also count as a completed
     * poll.
     */
    private ApiCallback<MessageListV2> messageCallback = new ApiCallback<MessageListV2>() {
        @Override
        public void onSuccess(MessageListV2 messageListV2) {
            markNow();
            if (!MessageListV2.isValid(messageListV2)) {
                return;
            }
            // Sort the loaded messages before handing them to the listener
            List<Message> messages = messageListV2.msgArray;
            // Sorts msgArray in place, so the listener receives the same list object that the
            // response holds.
            Collections.sort(messages);
            if (listener2 != null) {
                listener2.onMessagesLoaded(messages);
            }
        }

        @Override
        public void onFail(Throwable e) {
            markNow();
        }
    };

    /**
     * request message data
     *
     * @param roomId          current room id
     * @param messageCategory category of message list
     * @param count           count of message
     * @param messageCallback call back
     */
    public void requestMessages(String roomId, int messageCategory, int count, ApiCallback<MessageListV2> messageCallback) {
        // roomId, messageCategory and count pass straight through; only the leading -1 is fixed
        // here.
        DokiApi.getMessages(-1, messageCategory, count, roomId, messageCallback);
    }
}
