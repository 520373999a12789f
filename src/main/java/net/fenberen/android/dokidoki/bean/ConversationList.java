/*
 * Groups a JSON page of conversations under "news", the removed ones under "deleted", and a
 * counters object under "extra". isValid decides whether a response carries anything to apply. The
 * Parcel methods write the two lists and the extras in one order, which the Parcel constructor
 * reads back.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Conversation 列表，额外包括一个extra字段
 */
public class ConversationList implements Parcelable {

    @JsonProperty("news")
    public List<Conversation> list;

    @JsonProperty("extra")
    public ConversationExtra extras;

    // delete conversation list
    @JsonProperty("deleted")
    public List<Conversation> deleted;

    public ConversationList() {
    }

    /**
     * True when at least one of list or deleted is non-empty: null data gives false, an empty list
     * with one deleted entry gives true, and both empty give false.
     */
    public static boolean isValid(ConversationList data) {
        return !((data == null || data.list == null || data.list.isEmpty())
                && (data == null || data.deleted == null || data.deleted.isEmpty()));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each Conversation through its own writeToParcel, and
        // createTypedArrayList rebuilds them through Conversation.CREATOR; a null list reads back
        // as null.
        dest.writeTypedList(this.list);
        dest.writeParcelable(this.extras, flags);
        dest.writeTypedList(this.deleted);
    }

    protected ConversationList(Parcel in) {
        this.list = in.createTypedArrayList(Conversation.CREATOR);
        this.extras = in.readParcelable(ConversationExtra.class.getClassLoader());
        this.deleted = in.createTypedArrayList(Conversation.CREATOR);
    }

    public static final Parcelable.Creator<ConversationList> CREATOR = new Parcelable.Creator<ConversationList>() {
        @Override
        public ConversationList createFromParcel(Parcel source) {
            return new ConversationList(source);
        }

        @Override
        public ConversationList[] newArray(int size) {
            return new ConversationList[size];
        }
    };
}
