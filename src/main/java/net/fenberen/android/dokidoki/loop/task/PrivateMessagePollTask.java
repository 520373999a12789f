/*
 * Polls recent messages for a room, passing -2 as the first argument of getMessages where the
 * group task passes -1. It sorts msgArray in place, then hands the whole MessageListV2 and an
 * isFresh flag to an optional MessageBatchListener. Each round it requests 20 messages with
 * category -1, on the same interval setting as group polling.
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

public class PrivateMessagePollTask extends LoopRequest {

    private String roomId;

    public interface MessageBatchListener {
        void onMessagesLoaded(MessageListV2 messages, boolean isFresh);
    }

    public PrivateMessagePollTask(String roomId) {
        this.roomId = roomId;
    }

    public PrivateMessagePollTask(String roomId, long nowFetchTime) {
        this(roomId);
    }

    @Override
    public void initInterval() {
        // Uses the same config key as GroupMessagePollTask, so both tasks poll at the same rate;
        // for example, 3 gives 3000 ms.
        setInterval((long) ClientConfigManager.getInstance().getConfig().group_msg_repeat_interval * 1000);
    }

    @Override
    public void doRequest() {
        requestMessages(roomId, -1, 20, messageCallback);
    }

    /**
     * May be null. Without a listener, each poll still marks time and sorts, but the result goes
     * nowhere.
     */
    private MessageBatchListener listener3;
    public void setListener(MessageBatchListener listener) {
        this.listener3 = listener;
    }

    ApiCallback<MessageListV2> messageCallback = new ApiCallback<MessageListV2>() {
        @Override
        public void onSuccess(MessageListV2 messageListV2) {
            markNow();
            if (!MessageListV2.isValid(messageListV2)) {
                return;
            }
            List<Message> messages = messageListV2.msgArray;
            // Sorting in place means the listener sees the sorted order through the MessageListV2
            // it receives.
            Collections.sort(messages);
            if (listener3 != null) {
                // isFresh is compared with 1, so only exactly 1 becomes true; for example, 0 or 2
                // both give false.
                listener3.onMessagesLoaded(messageListV2, messageListV2.isFresh == 1);
            }
        }

        @Override
        public void onFail(Throwable e) {
            markNow();
        }
    };

    /**
     * request private message
     *
     * @param roomId          current room id
     * @param messageCategory category of message list
     * @param count           count of message
     * @param messageCallback call back
     */
    public void requestMessages(String roomId, int messageCategory, int count, ApiCallback<MessageListV2> messageCallback) {
        DokiApi.getMessages(-2, messageCategory, count, roomId, messageCallback);
    }

}
