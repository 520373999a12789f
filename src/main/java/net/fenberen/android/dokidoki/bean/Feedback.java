/*
 * Models a page of a feedback conversation: a has-more flag, an unread flag and a list of
 * messages, each with an optional image, bound from JSON and copied through parcels. Feedback,
 * FeedbackMsg and Image each pair writeToParcel with a protected Parcel constructor that reads
 * fields in the order they were written. Messages go through a typed list, so each one is rebuilt
 * by FeedbackMsg.CREATOR and no class names are stored.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 反馈消息
 */
public class Feedback implements Parcelable {

    public static final int TYPE_USER = 0; // 用户反馈
    public static final int TYPE_SERVICE = 1; // 客服回复

    @JsonProperty("has_more")
    public boolean hasMore;
    @JsonProperty("feedbacks")
    public List<FeedbackMsg> feedbacks;
    @JsonProperty("has_unread")
    public boolean hasUnread;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        // writeTypedList writes no class names, so every element is read back as a plain
        // FeedbackMsg. A null list is read back as null by createTypedArrayList.
        dest.writeTypedList(this.feedbacks);
        dest.writeByte(this.hasUnread ? (byte) 1 : (byte) 0);
    }

    public Feedback() {
    }

    protected Feedback(Parcel in) {
        this.hasMore = in.readByte() != 0;
        this.feedbacks = in.createTypedArrayList(FeedbackMsg.CREATOR);
        this.hasUnread = in.readByte() != 0;
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel source) {
            return new Feedback(source);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    /**
     * One message. Its parcel order differs from its field order: the image is written last, after
     * ctime.
     */
    public static class FeedbackMsg implements Parcelable {
        @JsonProperty("content")
        public String content;
        @JsonProperty("image")
        public Image image;
        @JsonProperty("uid")
        public String uid;
        @JsonProperty("avatar_url")
        public String avatarUrl;
        @JsonProperty("contact")
        public String contact;
        @JsonProperty("type")
        public int type;
        @JsonProperty("id")
        public int id;
        @JsonProperty("ctime")
        public long ctime;

        /**
         * Image attachment with dimensions, a type code, a uri and a list of urls. Its parcel
         * order is width, type, uri, height, urls.
         */
        public static class Image implements Parcelable {
            @JsonProperty("width")
            public int width;
            @JsonProperty("type")
            public int type;
            @JsonProperty("uri")
            public String uri;
            @JsonProperty("height")
            public int height;
            @JsonProperty("urls")
            public List<String> urls;


            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.width);
                dest.writeInt(this.type);
                dest.writeString(this.uri);
                dest.writeInt(this.height);
                // writeStringList handles a null list, and createStringArrayList then returns
                // null, so an absent urls list stays absent.
                dest.writeStringList(this.urls);
            }

            public Image() {
            }

            protected Image(Parcel in) {
                this.width = in.readInt();
                this.type = in.readInt();
                this.uri = in.readString();
                this.height = in.readInt();
                this.urls = in.createStringArrayList();
            }

            public static final Creator<Image> CREATOR = new Creator<Image>() {
                @Override
                public Image createFromParcel(Parcel source) {
                    return new Image(source);
                }

                @Override
                public Image[] newArray(int size) {
                    return new Image[size];
                }
            };
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeString(this.uid);
            dest.writeString(this.avatarUrl);
            dest.writeString(this.contact);
            dest.writeInt(this.type);
            dest.writeInt(this.id);
            dest.writeLong(this.ctime);
            // The image goes after the scalar fields, and the constructor reads it last too;
            // moving either side alone would misread every value after it.
            dest.writeParcelable(this.image, flags);
        }

        public FeedbackMsg() {
        }

        protected FeedbackMsg(Parcel in) {
            this.content = in.readString();
            this.uid = in.readString();
            this.avatarUrl = in.readString();
            this.contact = in.readString();
            this.type = in.readInt();
            this.id = in.readInt();
            this.ctime = in.readLong();
            // Image's class loader lets the nested class be resolved; an image written as null
            // reads back as null.
            this.image = in.readParcelable(Image.class.getClassLoader());
        }

        public static final Creator<FeedbackMsg> CREATOR = new Creator<FeedbackMsg>() {
            @Override
            public FeedbackMsg createFromParcel(Parcel source) {
                return new FeedbackMsg(source);
            }

            @Override
            public FeedbackMsg[] newArray(int size) {
                return new FeedbackMsg[size];
            }
        };
    }
}
