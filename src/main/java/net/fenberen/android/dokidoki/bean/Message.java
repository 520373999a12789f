/*
 * Represents one chat message. It combines fields parsed from JSON (ids, sender, content type,
 * text, rich content, timestamps) with client-side state such as direction, send progress and
 * local media data. Direction in messageType decides which user supplies the avatar and title, and
 * whether the message counts as the current user's. Messages sort by timestamp, match by server or
 * client id, and are parcelled in constructor-parameter order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import net.fenberen.android.dokidoki.util.ActivityUtils;
import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Message data class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Message implements Parcelable, Comparable<Message> {

    /**
     * Server id. A value of 0 means unassigned, and equals treats two zero ids as no match.
     */
    @JsonProperty("id")
    public long intId;

    // Client-side message id
    @JsonProperty("client_id")
    public String clientId;

    // To determine is sender send it or receive it
    public static final int TYPE_UNKNOWN = 0x00;
    public static final int TYPE_SEND = 0x01;
    public static final int TYPE_RECEIVE = 0x02;
    /**
     * Holds TYPE_UNKNOWN, TYPE_SEND or TYPE_RECEIVE. The no-argument constructor leaves it at
     * TYPE_UNKNOWN, which makes isMyMessage fall back to checking the sender.
     */
    public int messageType;

    public float progress; // Progress of sending the message

    public int sendStatus;

    // Message content types
    public static final int MESSAGE_TYPE_TEXT = 0x01;
    public static final int MESSAGE_TYPE_CARD = 0x02;
    public static final int MESSAGE_TYPE_SYSTEM = 0x03;
    public static final int MESSAGE_TYPE_VIDEO = 0x04;
    public static final int MESSAGE_TYPE_GAME = 0x05;
    public static final int MESSAGE_TYPE_IMAGE = 0x06;
    public static final int MESSAGE_TYPE_AUDIO = 0x07;

    // sender of this message
    @JsonProperty("user")
    public User fromUser;

    // receiver of this message
    public User toUser;

    //Message type
    @JsonProperty("type")
    public int mType;

    //Message text content
    @JsonProperty("content")
    public String content;

    //Message rich content
    @JsonProperty("content_ex")
    public MessageExContent mContentEx;

    @JsonProperty("ctime")
    public String timeStr;
    @JsonProperty("ctimestamp")
    public long time;

    public String imageData;
    public String videoData;
    public String audioData;

    /**
     * Group ID
     */
    public String groupId;


    public Message(int messageType, User toUser, String imageData, String videoData, String audioData, long intId,
                   int mType, String clientId, String content, MessageExContent mContentEx, String timeStr, User fromUser,
                   long time) {
        this.messageType = messageType;
        this.toUser = toUser;
        this.imageData = imageData;
        this.videoData = videoData;
        this.audioData = audioData;
        this.intId = intId;
        this.mType = mType;
        this.clientId = clientId;
        this.content = content;
        this.mContentEx = mContentEx;
        this.timeStr = timeStr;
        this.fromUser = fromUser;
        this.time = time;
        // progress, sendStatus and groupId are not parcelled, so a message read back from a Parcel
        // has sendStatus -1, an empty groupId and progress 0.
        sendStatus = -1;
        groupId = "";
    }

    public Message() {
        this(0, null, null, null, null, 0L, 0, null, null, null, null, null, 0L);
    }


    /**
     * Whether the message type is in the supported range
     */
    public boolean isSupportMessage() {
        // Accepts mType from 0 to MESSAGE_TYPE_AUDIO (7) inclusive. A value of 8, or any negative
        // value, counts as unsupported.
        return mType >= 0x00 && mType <= MESSAGE_TYPE_AUDIO;
    }

    /**
     * Get the user image url
     * @return the user image url
     */
    public String getImageUrl() {
        // For a sent message the avatar is the recipient's, otherwise it is the sender's. The
        // result is null when there is no such user or the avatar fails ImageInfo's check;
        // otherwise it is the first URL.
        User user = messageType == TYPE_SEND ? toUser : fromUser;
        return user != null && ImageInfo.Companion.isValid(user.avatarUrl) ?
                user.avatarUrl.urls.get(0) : null;
    }

    /**
     * Get the username
     * @return the username
     */
    public String getTitle() {
        User user = messageType == TYPE_SEND ? toUser : fromUser;
        return user != null ? user.getScreenName() : null;
    }

    public boolean isMyMessage() {
        switch (messageType) {
            case TYPE_SEND:
                return true;
            case TYPE_RECEIVE:
                return false;
            default:
                // TYPE_UNKNOWN and any other value fall through to asking ActivityUtils whether
                // the sender is the current user.
                return ActivityUtils.isCurrentUser(fromUser);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Message message = (Message) o;

        // Two messages match on a shared nonzero server id, or else on a shared client id that is
        // non-null and not blank. For example, two messages with server id 0 and client id "a"
        // match, while two messages whose client ids are both null do not.
        if (intId == message.intId && intId != 0) {
            return true;
        }

        if (Objects.equals(clientId, message.clientId)) {
            if (clientId != null && !clientId.trim().isEmpty()) {
                return true;
            }
        }

        return false;
    }


    @Override
    public int compareTo(Message message) {
        // Orders by ctimestamp ascending. Long.compare avoids the overflow that subtracting two
        // longs could cause.
        return Long.compare(this.time, message.time);
    }



    // ================================ Parcelable.Creator ===========================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(messageType);
        parcel.writeParcelable(toUser, i);
        parcel.writeString(imageData);
        parcel.writeString(videoData);
        parcel.writeString(audioData);
        parcel.writeLong(intId);
        parcel.writeInt(mType);
        parcel.writeString(clientId);
        parcel.writeString(content);
        parcel.writeParcelable(mContentEx, i);
        parcel.writeString(timeStr);
        parcel.writeParcelable(fromUser, i);
        parcel.writeLong(time);
    }


    public static final Creator CREATOR = new MessageCreator();

    public static final class MessageCreator implements Creator {

        @Override
        public Message createFromParcel(Parcel in) {
            // Reads run left to right in the order writeToParcel wrote them, and that order is
            // also the constructor's parameter order. Changing one of the three means changing all
            // of them.
            return new Message(in.readInt(), (User) in.readParcelable(Message.class.getClassLoader()), in.readString(), in.readString(), in.readString(), in.readLong(), in.readInt(), in.readString(), in.readString(),
                    (MessageExContent) in.readParcelable(Message.class.getClassLoader()), in.readString(), (User) in.readParcelable(Message.class.getClassLoader()), in.readLong());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    }

}
