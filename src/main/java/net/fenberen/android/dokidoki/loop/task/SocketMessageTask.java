/*
 * Queues socket messages passed in through enqueue and handles at most one every 11 seconds,
 * routing it by command and param to handlers that post live or default events. Each tick first
 * removes the queue head, then drops it unhandled in a quiz room or when LiveManager.isActive2 is
 * false. The room and banner handlers check the current show and active state again before
 * posting. Banner payloads arrive as strings and are parsed with JacksonUtils.
 */
package net.fenberen.android.dokidoki.loop.task;

import android.text.TextUtils;

import java.util.LinkedList;

import net.fenberen.android.dokidoki.api.websocket.SocketMessage;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.live.dati.QuizManager;
import net.fenberen.android.dokidoki.live.event.HourLotteryBannerData;
import net.fenberen.android.dokidoki.live.event.HourLotteryBannerEvent;
import net.fenberen.android.dokidoki.live.event.RoomRangeSocketEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageBaseEvent;
import net.fenberen.android.dokidoki.live.event.SocketMessageTextEvent;
import net.fenberen.android.dokidoki.live.event.TurnTableLotteryBannerData;
import net.fenberen.android.dokidoki.live.event.TurnTableLotteryBannerEvent;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.core.game.loop.LoopRequest;
import net.fenberen.android.lib_core.event.EventManager;
import net.fenberen.android.lib_core.util.JacksonUtils;

public class SocketMessageTask extends LoopRequest {

    /**
     * FIFO order: enqueue adds at the tail and doRequest takes from the head. For example, three
     * queued messages need three ticks, about 33 s, to drain.
     */
    private LinkedList<SocketMessage> messageQueue = new LinkedList<>();

    public SocketMessageTask() {
    }

    @Override
    public void initInterval() {
        // 11 * 1000 = 11000 ms per handled message.
        setInterval(11L * 1000L);
    }

    @Override
    public void doRequest() {
        // The message is removed before the state checks, so one arriving during a quiz room or an
        // inactive state is discarded, not retried.
        SocketMessage message = messageQueue.poll();
        if (message == null) {
            return;
        }

        if (QuizManager.getInstance().isInQuizRoom() ||
                !LiveManager.getInstance().isActive2()) {
            return;
        }
        // Pairs are tested in order. PRIZE_WHEEL under either GLB or MSG reaches the same
        // turn-table handler, and any pair not listed is consumed with no action.
        if (message.command.equals("GLB") && message.param.equals("GLB_MSG")) {
            // Global messages are not handled here
        } else if (message.command.equals("GLB") && message.param.equals("ROOM_MSG")) {
            handleRoomMessage(message.data);
        } else if (message.command.equals("OPT") && message.param.equals("LUCKY_BAG")) {
            handleRangeMessage(message.data);
        } else if (message.command.equals("GLB") && message.param.equals("QUIZ")) {
            handleLotteryMessage(message.data);
        } else if (message.command.equals("GLB") && message.param.equals("PRIZE_WHEEL")) {
            handleTurnTableBanner(message.dataStr);
        } else if (message.command.equals("MSG") && message.param.equals("PRIZE_WHEEL")) {
            handleTurnTableBanner(message.dataStr);
        } else if (message.command.equals("OPT") && message.param.equals("FLOAT_MSG")) {
            handleHourLotteryBanner(message.dataStr);
        }
        // Reached for every dequeued message that passed the quiz and active checks, matched or
        // not. The early returns above skip it.
        markNow();
    }

    private void handleRoomMessage(SocketMessageData messageData) {
        // Only handled while a valid show is open
        Show currentShow = LiveManager.getInstance().getCurrentShow();
        if (!Show.isValid(currentShow)) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }
        String roomId = messageData.roomId;
        // Messages of the current room are not processed
        if (roomId != null && roomId.equals(currentShow.roomId)) {
            return;
        }
        EventManager.postLiveEvent(new SocketMessageTextEvent(messageData));
    }

    // Receive WebSocket push message `Lucky bag`
    public void handleRangeMessage(SocketMessageData messageData) {

        // Requires a message with a non-empty rangType and roomId; a null messageData also stops
        // here.
        if (messageData == null || TextUtils.isEmpty(messageData.rangType) || TextUtils.isEmpty(messageData.roomId)) {
            return;
        }

        if (!LiveManager.getInstance().isActive2()) {
            return;
        }

        EventManager.postLiveEvent(new RoomRangeSocketEvent(messageData));
    }

    // Forward quiz messages
    public void handleLotteryMessage(SocketMessageData mLotteryMessage) {
        // Adds no checks of its own beyond doRequest's, and posts to the default channel rather
        // than the live one.
        EventManager.postDefaultEvent(new SocketMessageBaseEvent(mLotteryMessage));
    }

    private void handleTurnTableBanner(String dataStr) {
        Show currentShow = LiveManager.getInstance().getCurrentShow();
        if (!Show.isValid(currentShow)) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }

        // For banner messages the payload comes from the raw string dataStr, not from the parsed
        // data field.
        TurnTableLotteryBannerData turnTableLotteryBannerData = JacksonUtils.readValue(dataStr, TurnTableLotteryBannerData.class);
        EventManager.postDefaultEvent(new TurnTableLotteryBannerEvent(turnTableLotteryBannerData));
    }

    // The live room shows hourly lottery information
    private void handleHourLotteryBanner(String dataStr) {
        Show currentShow = LiveManager.getInstance().getCurrentShow();
        if (!Show.isValid(currentShow)) {
            return;
        }
        if (!LiveManager.getInstance().isActive2()) {
            return;
        }

        HourLotteryBannerData hourLotteryBannerData = JacksonUtils.readValue(dataStr, HourLotteryBannerData.class);
        EventManager.postDefaultEvent(new HourLotteryBannerEvent(hourLotteryBannerData));
    }

    /**
     * Synchronized on the task. Each call appends one message, including duplicates.
     */
    public synchronized void enqueue(SocketMessage socketMessage) {
        if (messageQueue == null) {
            return;
        }
        messageQueue.offer(socketMessage);
    }

}
