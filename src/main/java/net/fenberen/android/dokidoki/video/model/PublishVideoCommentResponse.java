/*
 * Wraps the comment returned after posting, read from the JSON field comment. It crosses a Parcel
 * as its single nested Parcelable.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PublishVideoCommentResponse implements Parcelable {

    @JsonProperty("comment")
    public VideoComment videoComment;

    public static final Creator<PublishVideoCommentResponse> CREATOR = new Creator<PublishVideoCommentResponse>() {
        @Override
        public PublishVideoCommentResponse createFromParcel(Parcel in) {
            return new PublishVideoCommentResponse(in);
        }

        @Override
        public PublishVideoCommentResponse[] newArray(int size) {
            return new PublishVideoCommentResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The comment is written whole as a nested Parcelable, so VideoComment's own write order
        // sets its layout. A null comment round-trips as null.
        dest.writeParcelable(this.videoComment, flags);
    }

    public PublishVideoCommentResponse() {
    }

    protected PublishVideoCommentResponse(Parcel in) {
        this.videoComment = in.readParcelable(VideoComment.class.getClassLoader());
    }
}
