/*
 * Wraps a chat message type as a live event that counts as valid only for the prompt and baseball
 * message types.
 */
package net.fenberen.android.dokidoki.live.event;

import net.fenberen.android.dokidoki.widget.ChatItemView2.MessageType;
import net.fenberen.android.lib_core.event.event.LiveEvent;

/**
 * 聊天框提示事件（聊你、关注、礼物)
 */
public final class ChatPromptEvent extends LiveEvent {
    public MessageType chatType;

    @Override
    public boolean isValid() {
        MessageType messageType = this.chatType;
        // A null type, or any MessageType other than these seven, makes the event invalid.
        return messageType != null && (messageType == MessageType.APP_PROMPT_CHAT || messageType == MessageType.APP_PROMPT_FOCUS || messageType == MessageType.APP_PROMPT_GIFT || messageType == MessageType.APP_PROMPT_SHARE || messageType == MessageType.APP_CHAT_SEND_BASEBALL_GIFT || messageType == MessageType.APP_CHAT_HIT_BASEBALL || messageType == MessageType.APP_CHAT_SCORE_BASEBALL);
    }

    public ChatPromptEvent(MessageType messageType) {
        this.chatType = messageType;
    }
}
