/*
 * Renders one live-room chat message from a SocketMessageData into a ChatItemView2 row for a
 * FlexibleAdapter list. On each bind, toMessageType maps the numeric msgType to a
 * ChatItemView2.MessageType. buildChatMessage then turns the message and its sender into a
 * ChatItemModel, and bindItemView wires the click listeners and text size before handing the model
 * to the view. The setters only store listeners, which are read at bind time, so they take effect
 * when the row is next bound. convertFocusPrompt changes the stored message type, which changes
 * the mapping on the next bind.
 */
package net.fenberen.android.dokidoki.item;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;
import net.fenberen.android.dokidoki.bean.ChatItemModel;
import net.fenberen.android.dokidoki.family.FamilyRoleUtils;
import net.fenberen.android.dokidoki.live.LiveManager;
import net.fenberen.android.dokidoki.widget.ChatItemView2;
import net.fenberen.android.lib_core.base.BaseItem;
import net.fenberen.android.lib_core.base.BaseViewHolder;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.StringUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class ChatItem extends BaseItem<ChatItem.ViewHolder> {
    /**
     * Read by every bind step and changed in place by convertFocusPrompt; the same object is also
     * handed to the base constructor.
     */
    protected SocketMessageData messageData;
    /**
     * These click handlers stay null until their setter runs; bindItemView reads them each time
     * the row is bound.
     */
    private View.OnClickListener nameClickListener;
    private View.OnClickListener requestSongClickListener;
    private View.OnClickListener promptClickListener;
    private View.OnClickListener actionClickListener;

    public ChatItem(SocketMessageData data) {
        super(data);
        View.OnLongClickListener clickListener = view -> {

            if (view.getTag(R.id.tag_data_key) instanceof ChatItemModel) {
                ChatItemModel model = (ChatItemModel) view.getTag(R.id.tag_data_key);
                if (model.getText() != null) {
                    ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(model.getText());
                    ToastUtils.showToast("已将内容拷贝至剪贴板");
                }
            }

            return false;
        };
        this.messageData = data;
    }

    /**
     * Chooses the decoration type for the model. It is 0 with no message and the message's own
     * bgType when there is no sender uid. When the sender is the live current user, it is that
     * user's bgType, so the user's own lines follow their present setting rather than the one
     * carried in the message.
     */
    private int getBackgroundType() {
        if (messageData == null) {
            return 0;
        }
        if (messageData.user == null || messageData.user.uid == null) {
            return messageData.bgType;
        }
        // Example: the sender uid equals the current user's uid, the current user's bgType is 3
        // and the message says 1, so 3 is returned; for any other sender, 1 is returned.
        return LiveManager.getInstance().getCurrentUser() != null && messageData.user.uid.equals(LiveManager.getInstance().getCurrentUser().uid) ?
                LiveManager.getInstance().getCurrentUser().bgType : messageData.bgType;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payload, boolean selected) {
        bindItemView(holder.chatItemView, toMessageType(messageData.msgType), position);
    }

    /**
     * Turns a -102 message (APP_PROMPT_FOCUS) into -105 (APP_PROMPT_FOCUSED) in place and returns
     * true; any other type is left as is and false is returned. The row shows the change only once
     * rebound.
     */
    public boolean convertFocusPrompt() {
        if (messageData.msgType != -102) {
            return false;
        }
        messageData.msgType = -105;
        return true;
    }

    /**
     * True only for msgType 1, the code toMessageType maps to ROOM; false when there is no
     * message.
     */
    public boolean isRoomMessage() {
        return messageData != null && messageData.msgType == 1;
    }

    public void setActionClickListener(View.OnClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setNameClickListener(View.OnClickListener nameClickListener) {
        this.nameClickListener = nameClickListener;
    }

    public void setPromtClickListener(View.OnClickListener promptClickListener) {
        this.promptClickListener = promptClickListener;
    }

    public void setRequestSongClickListener(View.OnClickListener requestSongClickListener) {
        this.requestSongClickListener = requestSongClickListener;
    }

    /**
     * Applies the listeners, model and text size to the view; a missing view or message returns
     * before anything is touched.
     */
    private void bindItemView(ChatItemView2 itemView, ChatItemView2.MessageType type, int position) {
        if (itemView == null || messageData == null) {
            return;
        }
        ChatItemModel itemModel = buildChatMessage(type);
        // System rows and rows without a sender get their user and welcome listeners cleared, so a
        // reused view holds no handler for another user.
        if (type == ChatItemView2.MessageType.SYSTEM || messageData.user == null) {
            itemView.setUserClickListener(null, 0, null);
            itemView.setWelcomeClickListener(null, null);
        } else {
            // The name and welcome listeners are passed together with the position, sender and
            // trackId they act on; a null listener is not passed on.
            if (nameClickListener != null) {
                itemView.setUserClickListener(nameClickListener, position, messageData.user);
            }
            if (requestSongClickListener != null) {
                itemView.setWelcomeClickListener(requestSongClickListener, messageData.trackId);
            }
        }
        // The prompt and anchor listeners are passed even when null, keyed by message type and by
        // trackId.
        itemView.setButtonClickListener(promptClickListener, type);
        itemView.setAnchorClickListener(actionClickListener, messageData.trackId);
        itemView.setItem(messageData.bgType, itemModel);
        // Broadcasters get size 17 when textSizeEnabled is set and 15 otherwise; every other
        // viewer gets 15.
        if (LiveManager.getInstance().isBroadcaster()) {
            itemView.setTextSize(LiveManager.getInstance().textSizeEnabled ? 17 : 15, itemModel);
        } else {
            itemView.setTextSize(15, itemModel);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_chat;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent, View view) {
        return new ViewHolder(view, adapter);
    }

    /**
     * Holds the ChatItemView2 found by R.id.chat_item_view in item_chat; bindItemView returns
     * early when it is null.
     */
    public static class ViewHolder extends BaseViewHolder {
        ChatItemView2 chatItemView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            chatItemView = (ChatItemView2) findViewById(R.id.chat_item_view);
        }
    }

    /**
     * Builds the display model: the message text is forced left-to-right, the badge comes from
     * action_type, sender details are added for non-system rows, decoration comes from
     * getBackgroundType, and type-specific overrides follow.
     */
    private ChatItemModel buildChatMessage(ChatItemView2.MessageType messageType) {
        ChatItemModel itemModel = new ChatItemModel(StringUtils.setDirectionToLTR(messageData.msg), messageType);
        itemModel.setBadgeType(messageData.action_type);
        // System rows and rows without a sender skip every sender field, leaving the model's
        // defaults for them.
        if (messageType != ChatItemView2.MessageType.SYSTEM && messageData.user != null) {
            itemModel.ensureLevel(messageData.user.level);
            itemModel.setLevel(messageData.user.familyUserLv);
            itemModel.setGiftCount(messageData.user.anchorLevel);
            itemModel.setSeatIndex(messageData.user.richLevel);
            itemModel.setRank(messageData.user.worldCupGuessRightTimes);
            itemModel.setDuration(messageData.user.is_new_user_personality_icon);
            itemModel.setFamilyRole(FamilyRoleUtils.getRoleByType(messageData.user.familyType));
            itemModel.setSubText(StringUtils.setDirectionToLTR(messageData.user.getScreenName()));
        }
        itemModel.setDecorType(getBackgroundType());
        // For @-mention rows only the first entry of atUsers is used; a null or empty list leaves
        // the user unset.
        if (itemModel.getChatType() == ChatItemView2.MessageType.APP_CHAT_AT) {
            if (messageData.atUsers != null && messageData.atUsers.size() > 0) {
                itemModel.setUser(messageData.atUsers.get(0));
            }
        }

        // For an audience song request that has a song, the raw message text is replaced by a
        // localized sentence built from two string resources wrapped around the song name.
        if (itemModel.getChatType() == ChatItemView2.MessageType.REQUEST_SONG_AUDIENCE && messageData.song != null) {
            itemModel.onSong(messageData.song);
            itemModel.setText(ResUtils.getString(R.string.Livehouse_Play_MsgTransfer3, ResUtils.getString(R.string.Livehouse_Play_MsgTransfer2, messageData.song.songName)));
        }
        return itemModel;
    }

    /**
     * Maps the wire msgType to a view type; codes not listed, such as 14 or -100, fall back to
     * DEFAULT. The negative codes map to the APP_ types.
     */
    private ChatItemView2.MessageType toMessageType(int type) {
        ChatItemView2.MessageType messageType = ChatItemView2.MessageType.DEFAULT;
        switch (type) {
            case 0:
                messageType = ChatItemView2.MessageType.CHAT;
                break;
            case 2:
                messageType = ChatItemView2.MessageType.FOLLOW;
                break;
            case 3:
                messageType = ChatItemView2.MessageType.LIKE;
                break;
            case 4:
                messageType = ChatItemView2.MessageType.GIFT;
                break;
            case 7:
                messageType = ChatItemView2.MessageType.SYSTEM;
                break;
            case 8:
                // Code 8 depends on the viewer's role at mapping time: broadcasters get
                // REQUEST_SONG_ANCHOR and others get REQUEST_SONG_AUDIENCE.
                messageType = LiveManager.getInstance().isBroadcaster() ? ChatItemView2.MessageType.REQUEST_SONG_ANCHOR : ChatItemView2.MessageType.REQUEST_SONG_AUDIENCE;
                break;
            case 5:
                messageType = ChatItemView2.MessageType.NORMAL_FAMILY;
                break;
            case 6:
                messageType = ChatItemView2.MessageType.ADMIN_FAMILY;
                break;
            case 1:
                messageType = ChatItemView2.MessageType.ROOM;
                break;
            case 9:
                messageType = ChatItemView2.MessageType.LOTTERY;
                break;
            case 13:
                messageType = ChatItemView2.MessageType.TURN_TABLE_LOTTERY;
                break;
            case 11:
                messageType = ChatItemView2.MessageType.QUIZ;
                break;
            case 10:
                messageType = ChatItemView2.MessageType.LUCKY_BAG;
                break;
            case -102:
                messageType = ChatItemView2.MessageType.APP_PROMPT_FOCUS;
                break;
            case -103:
                messageType = ChatItemView2.MessageType.APP_PROMPT_GIFT;
                break;
            case -101:
                messageType = ChatItemView2.MessageType.APP_PROMPT_CHAT;
                break;
            case -104:
                messageType = ChatItemView2.MessageType.APP_PROMPT_SHARE;
                break;
            case -105:
                messageType = ChatItemView2.MessageType.APP_PROMPT_FOCUSED;
                break;
            case -110:
                messageType = ChatItemView2.MessageType.APP_PROMPT_NEW_USER;
                break;
            case -106:
                messageType = ChatItemView2.MessageType.APP_CHAT_AT;
                break;
            case -111:
                messageType = ChatItemView2.MessageType.APP_CHAT_AT_NEW_USER;
                break;
            case -109:
                messageType = ChatItemView2.MessageType.APP_CHAT_SCORE_BASEBALL;
                break;
            case -108:
                messageType = ChatItemView2.MessageType.APP_CHAT_HIT_BASEBALL;
                break;
            case -107:
                messageType = ChatItemView2.MessageType.APP_CHAT_SEND_BASEBALL_GIFT;
                break;
            case 12:
                messageType = ChatItemView2.MessageType.SYSTEM_NORMAL;
                break;
            default:
                break;
        }
        return messageType;
    }
}
