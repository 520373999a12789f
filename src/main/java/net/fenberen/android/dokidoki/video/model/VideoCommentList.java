/*
 * A page of video comments from the JSON field comments, plus the has_more flag. It is parcelled
 * as a typed list followed by one byte.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VideoCommentList implements Parcelable{
    @JsonProperty("comments")
    public List<VideoComment> videoCommentList;

    @JsonProperty("has_more")
    public boolean hasMore;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.videoCommentList);
        // The flag is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
    }

    public VideoCommentList() {
    }

    protected VideoCommentList(Parcel in) {
        // A null list written by writeTypedList is read back as null, not as an empty list.
        this.videoCommentList = in.createTypedArrayList(VideoComment.CREATOR);
        this.hasMore = in.readByte() != 0;
    }

    public static final Parcelable.Creator<VideoCommentList> CREATOR = new Parcelable.Creator<VideoCommentList>() {
        @Override
        public VideoCommentList createFromParcel(Parcel source) {
            return new VideoCommentList(source);
        }

        @Override
        public VideoCommentList[] newArray(int size) {
            return new VideoCommentList[size];
        }
    };
}
