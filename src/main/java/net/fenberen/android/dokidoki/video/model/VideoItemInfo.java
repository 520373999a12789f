package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a video feed. itemType 0 is a video; otherwise the entry is a feed card whose
 * uiType says which (0 ranking, 1 event, 2 likes). Two entries are equal when they hold the same
 * video, which is how lists are de-duplicated and entries removed.
 */
public class VideoItemInfo implements Parcelable {

    @JsonProperty("item_type")
    public int itemType;

    @JsonProperty("ui_type")
    public int uiType;

    @JsonProperty("show_rank")
    public boolean showRank;

    @JsonProperty("video")
    public VideoInfo videoInfo;

    public VideoItemInfo() {
    }

    public VideoItemInfo(VideoInfo videoInfo, boolean showRank) {
        this.videoInfo = videoInfo;
        this.showRank = showRank;
    }

    public static boolean isValid(VideoItemInfo info) {
        // An entry is valid only if it holds a video with a non-zero id, whatever its itemType.
        return info != null && VideoInfo.isValidWithId(info.videoInfo);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VideoItemInfo)) return false;
        VideoItemInfo other = (VideoItemInfo) o;
        // An entry without a video equals no other entry, so it is never matched for removal or
        // de-duplication.
        if (videoInfo == null || other.videoInfo == null) {
            return false;
        }
        return videoInfo.videoId == other.videoInfo.videoId;
    }

    @Override
    public int hashCode() {
        // Matches equals: hashes by videoId through VideoInfo.hashCode, and gives 0 without a
        // video.
        return videoInfo != null ? videoInfo.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; showRank goes as one byte.
        dest.writeInt(this.itemType);
        dest.writeInt(this.uiType);
        dest.writeByte(this.showRank ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.videoInfo, flags);
    }

    protected VideoItemInfo(Parcel in) {
        this.itemType = in.readInt();
        this.uiType = in.readInt();
        this.showRank = in.readByte() != 0;
        this.videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    public static final Creator<VideoItemInfo> CREATOR = new Creator<VideoItemInfo>() {
        @Override
        public VideoItemInfo createFromParcel(Parcel source) {
            return new VideoItemInfo(source);
        }

        @Override
        public VideoItemInfo[] newArray(int size) {
            return new VideoItemInfo[size];
        }
    };
}
