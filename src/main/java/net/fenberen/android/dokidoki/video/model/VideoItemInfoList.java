package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A page of the video feed: videos mixed with feed cards.
 */
public class VideoItemInfoList implements Parcelable {

    @JsonProperty("items")
    public List<VideoItemInfo> videoItemInfoList;

    @JsonProperty("has_more")
    public boolean hasMore;

    public VideoItemInfoList() {
    }

    public boolean hasMore() {
        // Returns the public field, which stays false when has_more is absent.
        return hasMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: the list first, then hasMore as one byte.
        dest.writeTypedList(this.videoItemInfoList);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }

    protected VideoItemInfoList(Parcel in) {
        // A null items list is read back as null, not as an empty list.
        this.videoItemInfoList = in.createTypedArrayList(VideoItemInfo.CREATOR);
        this.hasMore = in.readByte() != 0;
    }

    public static final Creator<VideoItemInfoList> CREATOR = new Creator<VideoItemInfoList>() {
        @Override
        public VideoItemInfoList createFromParcel(Parcel source) {
            return new VideoItemInfoList(source);
        }

        @Override
        public VideoItemInfoList[] newArray(int size) {
            return new VideoItemInfoList[size];
        }
    };
}
