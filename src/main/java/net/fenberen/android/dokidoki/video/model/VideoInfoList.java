package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A page of videos; the user video calls also bring the user's total video count.
 */
public class VideoInfoList implements Parcelable {

    @JsonProperty("videos")
    public List<VideoInfo> videoInfoList;

    @JsonProperty("total_video_count")
    public int totalVideoCount;

    @JsonProperty("has_more")
    public boolean hasMore;

    public VideoInfoList() {
    }

    public boolean hasMore() {
        // Returns the public field that Jackson fills from has_more.
        return hasMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. hasMore goes as one byte, 1 for true.
        dest.writeTypedList(this.videoInfoList);
        dest.writeInt(this.totalVideoCount);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }

    protected VideoInfoList(Parcel in) {
        // A null videos list survives the round trip as null, not as an empty list.
        this.videoInfoList = in.createTypedArrayList(VideoInfo.CREATOR);
        this.totalVideoCount = in.readInt();
        this.hasMore = in.readByte() != 0;
    }

    public static final Creator<VideoInfoList> CREATOR = new Creator<VideoInfoList>() {
        @Override
        public VideoInfoList createFromParcel(Parcel source) {
            return new VideoInfoList(source);
        }

        @Override
        public VideoInfoList[] newArray(int size) {
            return new VideoInfoList[size];
        }
    };
}
