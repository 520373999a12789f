/*
 * Feed item of type 1 whose item property binds to a VideoInfo. Its parcel form is the base type
 * int followed by the video as a nested Parcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.video.model.VideoInfo;

public class FeedContentDataVideo extends FeedContentData {
    @JsonProperty("item")
    public VideoInfo video;

    public FeedContentDataVideo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable accepts a null video and stores the concrete class name, which
        // readParcelable resolves with VideoInfo's class loader.
        dest.writeParcelable(this.video, flags);
    }

    protected FeedContentDataVideo(Parcel in) {
        super(in);
        this.video = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeedContentDataVideo> CREATOR = new Parcelable.Creator<FeedContentDataVideo>() {
        @Override
        public FeedContentDataVideo createFromParcel(Parcel source) {
            return new FeedContentDataVideo(source);
        }

        @Override
        public FeedContentDataVideo[] newArray(int size) {
            return new FeedContentDataVideo[size];
        }
    };
}
