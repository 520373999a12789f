package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A tag on a video. tagType 1 is shown as a colored label, 2 is the song/category tag, 0 leaves
 * the channel type to say what the tag opens. Channel type 200 is a song channel (see
 * TagVideoPresenter), 100 an event channel.
 */
public class VideoTag implements Parcelable {

    public static final int CHANNEL_TYPE_EVENT = 100;
    public static final int CHANNEL_TYPE_SONG = 200;

    @JsonProperty("tag_id")
    public long tagId;

    @JsonProperty("tag_name")
    public String tagName;

    @JsonProperty("tag_type")
    public int tagType;

    @JsonProperty("channel_type")
    public int channelType;

    public VideoTag() {
    }

    public VideoTag(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Builds a nameless tag from an id and channel type. It still passes isValid when tagId is
     * non-zero.
     */
    public VideoTag(long tagId, int channelType) {
        this.tagId = tagId;
        this.channelType = channelType;
    }

    public static boolean isValid(VideoTag tag) {
        // A tag needs a name or a non-zero id; one with only a channel type is invalid.
        return tag != null && (!TextUtils.isEmpty(tag.tagName) || tag.tagId != 0);
    }

    public int getChannelType() {
        return channelType;
    }

    public boolean isSong() {
        // Decided by channelType, not by tagType.
        return channelType == CHANNEL_TYPE_SONG;
    }

    public boolean isEvent() {
        return channelType == CHANNEL_TYPE_EVENT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field.
        dest.writeLong(this.tagId);
        dest.writeString(this.tagName);
        dest.writeInt(this.tagType);
        dest.writeInt(this.channelType);
    }

    protected VideoTag(Parcel in) {
        this.tagId = in.readLong();
        this.tagName = in.readString();
        this.tagType = in.readInt();
        this.channelType = in.readInt();
    }

    public static final Creator<VideoTag> CREATOR = new Creator<VideoTag>() {
        @Override
        public VideoTag createFromParcel(Parcel source) {
            return new VideoTag(source);
        }

        @Override
        public VideoTag[] newArray(int size) {
            return new VideoTag[size];
        }
    };
}
