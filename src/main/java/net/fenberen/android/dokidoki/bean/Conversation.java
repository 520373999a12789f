/*
 * Holds one conversation entry, filled from JSON by Jackson through the annotated fields or built
 * locally from a last Message, and passed between components as a Parcelable. Identity for equals
 * and hashCode rests on type plus id, while compareTo orders by time alone, so equality and
 * ordering use different keys. merge folds a newer copy of the same conversation into this one,
 * summing unread counts and keeping the later time. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 某个对话的数据
 */
public class Conversation implements Parcelable, Comparable<Conversation> {

    public long _id;

    @JsonProperty("item_id")
    public String id;

    @JsonProperty("display_name")
    public String title;

    @JsonProperty("icon_url")
    public String icon;

    @JsonProperty("latest_timestamp")
    public long time;

    @JsonProperty("content")
    public String content;

    @JsonProperty("unread_msg_count")
    public int unreadMessageCount;

    public Message lastMessage;

    @JsonProperty("type")
    public String type;// 101: 动态通知 -1: 私聊, -2: 家族聊天

    @JsonProperty("name")
    public String name;

    public boolean isDeleted;// 对话是否被删除

    public String uid;

    @JsonProperty("open_url")
    public String openUrl;// 如果设置这个字段，跳转到这个链接

    public User convertToUser() {
        // Picks the other party: when lastMessage was sent from this side (TYPE_SEND) that is its
        // recipient, otherwise its sender. lastMessage must be non-null before this is called.
        return lastMessage.messageType == Message.TYPE_SEND ? lastMessage.toUser : lastMessage.fromUser;
    }

    // 删除一条对话的时候为什么需要有这个字段
    public boolean isShowDelete = false;

    /**
     * 比较两个是不是相等,主要是type和Id
     *
     * @param obj 比较的对话
     * @return 相等与否
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (Conversation.class != obj.getClass()) {
            return false;
        }
        Conversation o = (Conversation) obj;
        // TextUtils.equals counts two null types as equal, so two conversations with null type and
        // the same id match.
        if (!TextUtils.equals(this.type, o.type)) {
            return false;
        }
        // A null id matches only another null id. hashCode hashes id alone, which stays consistent
        // because objects that compare equal always share id.
        return this.id == null ? o.id == null : this.id.equals(o.id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public boolean isFamilyChat() {
        // The constant is the receiver, so a null type gives false instead of throwing.
        return TYPE_FAMILY_CHAT.equals(type);
    }

    // 因为目前没有后台字段，所以先手动设置
    private boolean isPersonalChat;

    /**
     * Set to true only by the Message-based constructor or restored from a parcel; the no-arg
     * constructor leaves it false.
     */
    public boolean isPersonalChat() {
        return isPersonalChat;
    }

    /**
     * Newest first. Equal times compare as 0.
     */
    @Override
    public int compareTo(Conversation o) {
        // Sorts newest first: with times 200 and 100, the 200 entry returns -1 and comes first.
        if (time > o.time) {
            return -1;
        }
        return time == o.time ? 0 : 1;
    }

    public Conversation() {
    }

    /**
     * Builds a private-chat entry from its last message; each derived field falls back to null or
     * 0 when lastMessage is null.
     */
    public Conversation(String id, Message lastMessage, int unreadMessageCount) {
        this.isPersonalChat = true;
        this.id = id;
        this.lastMessage = lastMessage;
        this.unreadMessageCount = unreadMessageCount;
        this.title = lastMessage == null ? null : lastMessage.getTitle();
        this.content = lastMessage == null ? null : lastMessage.content;
        this.time = lastMessage == null ? 0 : lastMessage.time;
        this.icon = lastMessage == null ? null : lastMessage.getImageUrl();
    }

    /**
     * 和另一个对话合并，取最新的数据，并增加未读数
     *
     * @param otherConver
     */
    public void merge(Conversation otherConver) {
        // The other conversation's fields overwrite these, except that unread counts are summed
        // and time keeps the larger value: unread 2 merged with 3 gives 5, and times 500 and 300
        // keep 500. type, name, _id and openUrl keep their current values.
        this.id = otherConver.id;
        this.lastMessage = otherConver.lastMessage;
        this.unreadMessageCount += otherConver.unreadMessageCount;
        this.title = otherConver.title;
        this.content = otherConver.content;
        this.time = otherConver.time > this.time ? otherConver.time : this.time;
        this.icon = otherConver.icon;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
    }

    public static final String TYPE_PERSONAL_CHAT = "-1";// 注意这里需要和和那边统一

    public static final String TYPE_FAMILY_CHAT = "-2";// 注意这里需要和和那边统一

    public static final String TYPE_DYNAMIC_NOTICE = "101";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order, so a new field must be written and
        // read at the same position in both.
        dest.writeByte(this.isPersonalChat ? (byte) 1 : (byte) 0);
        dest.writeLong(this._id);
        dest.writeString(this.id);
        dest.writeParcelable(this.lastMessage, flags);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.content);
        dest.writeInt(this.unreadMessageCount);
        dest.writeLong(this.time);
        dest.writeString(this.type);
        dest.writeString(this.openUrl);
        dest.writeString(this.name);
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
    }

    protected Conversation(Parcel in) {
        this.isPersonalChat = in.readByte() != 0;
        this._id = in.readLong();
        this.id = in.readString();
        // Message's class loader is passed so the nested Parcelable can be instantiated.
        this.lastMessage = in.readParcelable(Message.class.getClassLoader());
        this.title = in.readString();
        this.icon = in.readString();
        this.content = in.readString();
        this.unreadMessageCount = in.readInt();
        this.time = in.readLong();
        this.type = in.readString();
        this.openUrl = in.readString();
        this.name = in.readString();
        this.isDeleted = in.readByte() != 0;
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
