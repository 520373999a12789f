/*
 * Result of publishing a video: its id and the JSON short_url, which is stored in the field
 * shareUrl. Both values are parcelled as a long and a string.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PublishVideoResponse implements Parcelable{
    @JsonProperty("video_id")
    public long videoId;
    @JsonProperty("short_url")
    public String shareUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, then the URL. The Parcel constructor reads them back in that order, and
        // CREATOR uses that constructor to rebuild the object.
        dest.writeLong(this.videoId);
        dest.writeString(this.shareUrl);
    }

    public PublishVideoResponse() {
    }

    protected PublishVideoResponse(Parcel in) {
        this.videoId = in.readLong();
        this.shareUrl = in.readString();
    }

    public static final Parcelable.Creator<PublishVideoResponse> CREATOR = new Parcelable.Creator<PublishVideoResponse>() {
        @Override
        public PublishVideoResponse createFromParcel(Parcel source) {
            return new PublishVideoResponse(source);
        }

        @Override
        public PublishVideoResponse[] newArray(int size) {
            return new PublishVideoResponse[size];
        }
    };
}
