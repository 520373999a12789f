/*
 * Models one page of messages parsed from JSON and passed between Android components as a
 * Parcelable. Jackson fills the public fields by their JSON keys. writeToParcel and
 * MessageListCreator write and read the same fields in one fixed order, so any added field must go
 * into both at the same position. The masked constructor supplies the defaults for the no-argument
 * one, and isValid forwards to the shared Companion validator.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 消息列表 V2
 */
public final class MessageListV2 implements Parcelable {

    /**
     * Single shared validator instance that isValid delegates to.
     */
    public static final MessageListValidator Companion = new MessageListValidator(null);

    @JsonProperty("msg_array")
    public List<Message> msgArray;
    @JsonProperty("display_name")
    public String displayName;
    @JsonProperty("has_more")
    public int hasMore;
    @JsonProperty("notice_id")
    public int noticeId;
    @JsonProperty("like_cnt")
    public int likeCount;
    @JsonProperty("is_fresh")
    public int isFresh;

    /**
     * Requires a non-null displayName. A null one makes the Kotlin check throw before any field is
     * set.
     */
    public MessageListV2(List<Message> msgArray, String displayName, int hasMore, int noticeId, int likeCount, int isFresh) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        this.msgArray = msgArray;
        this.displayName = displayName;
        this.hasMore = hasMore;
        this.noticeId = noticeId;
        this.likeCount = likeCount;
        this.isFresh = isFresh;
    }

    /**
     * Each set bit of i replaces the matching argument with a default. Bit 1 sets msgArray to
     * null, bit 2 sets displayName to an empty string, and bits 4 through 32 set the four ints to
     * 0. For example, i = 2 keeps every argument except displayName.
     */
    public MessageListV2(List msgArray,String displayName,int hasMore,int noticeId,int likeCount,int isFresh,int i,DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1)!=0 ? null : msgArray,
                (i & 2)!=0 ? "" : displayName,
                (i & 4)!=0 ? 0 : hasMore,
                (i & 8)!=0 ? 0 : noticeId,
                (i & 16)!=0 ? 0 : likeCount,
                (i & 32)!=0 ? 0 : isFresh);
    }

    /**
     * Mask 63 is 0b111111, so all six arguments take their defaults. The null displayName passed
     * here is replaced before the null check runs.
     */
    public MessageListV2() {
        this(null,null,0,0,0,0,63,null);
    }

    /**
     * True only when msgList and its msgArray are non-null and the array holds at least one
     * message.
     */
    public static final boolean isValid(MessageListV2 msgList){
        return Companion.hasMessages(msgList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel,int i) {
        Intrinsics.checkNotNullParameter(parcel,"parcel");
        java.util.List<Message> list = this.msgArray;
        // A leading 1 or 0 tells createFromParcel whether the list exists, so a null list can be
        // told apart from an empty one. A present list is followed by its size and then each
        // message in its own parcel form.
        if (list!=null) {
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            for (Message anyItem : list) {
                anyItem.writeToParcel(parcel,0);
            }
        }else {
            parcel.writeInt(0);
        }
        // The remaining fields follow in the order createFromParcel reads them back.
        parcel.writeString(displayName);
        parcel.writeInt(hasMore);
        parcel.writeInt(noticeId);
        parcel.writeInt(likeCount);
        parcel.writeInt(isFresh);
    }

    public static final class MessageListValidator {
        private MessageListValidator(){

        }

        public MessageListValidator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns false for a null argument, a null list or an empty list.
         */
        public final boolean hasMessages(MessageListV2 msgList) {
            if (msgList==null) return false;
            List<Message> msgArray = msgList.msgArray;
            if (msgArray!=null) {
                if (msgArray==null) Intrinsics.throwNpe();
                if (!msgArray.isEmpty()) {
                    return true;
                }
            }
            return false;
        }

    }

    public static final class MessageListCreator implements Parcelable.Creator<MessageListV2> {

        @Override
        public final MessageListV2 createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "in");
            List<Message> messages;
            // Reads the presence marker written by writeToParcel, and 0 gives a null list.
            // Otherwise the size and that many messages follow; a size of 3 loops three times, and
            // each call consumes one message's bytes.
            if (parcel.readInt() != 0) {
                int _size = parcel.readInt();
                messages = new java.util.ArrayList<Message>(_size);
                while (_size != 0) {
                    messages.add((Message) Message.CREATOR.createFromParcel(parcel));
                    _size--;
                }
            } else {
                messages = null;
            }
            // These reads must keep writeToParcel's order, or the values are silently assigned to
            // the wrong fields.
            String display_name = parcel.readString();
            int has_more = parcel.readInt();
            int notice_id = parcel.readInt();
            int like_count = parcel.readInt();
            int is_fresh = parcel.readInt();

            // Uses the checked constructor, which throws if the string read back is null.
            return new MessageListV2(messages, display_name, has_more, notice_id, like_count, is_fresh);
        }

        @Override
        public final MessageListV2[] newArray(int i) {
            return new MessageListV2[i];
        }
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<MessageListV2> CREATOR = new MessageListCreator();
}
