/*
 * Wraps one page of messages from the records key together with the has_more and is_fresh flags.
 * It is parcelled as the typed list followed by the two ints.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Message list data class
 */
public class MessageList implements Parcelable {

    @JsonProperty("records")
    public List<Message> list;

    @JsonProperty("has_more")
    public int hasMore;

    @JsonProperty("is_fresh")
    public int isFresh;


    /**
     * Treats a null object, a null list and an empty list alike as invalid. Only a page with at
     * least one message passes.
     */
    public static boolean isValid(MessageList data) {
        return (data != null) && (data.list != null) && !data.list.isEmpty();
    }


    // ================================ Parcelable.Creator ===========================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(list);
        parcel.writeInt(hasMore);
        parcel.writeInt(isFresh);
    }

    public MessageList() {
    }

    protected MessageList(Parcel in) {
        // Rebuilds each element through Message.CREATOR, so those elements lose progress,
        // sendStatus and groupId just as Message's own parcel code does. The two ints follow in
        // write order.
        this.list = in.createTypedArrayList(Message.CREATOR);
        this.hasMore = in.readInt();
        this.isFresh = in.readInt();
    }

    public static final Parcelable.Creator<MessageList> CREATOR = new Parcelable.Creator<MessageList>() {
        @Override
        public MessageList createFromParcel(Parcel source) {
            return new MessageList(source);
        }

        @Override
        public MessageList[] newArray(int size) {
            return new MessageList[size];
        }
    };
}
