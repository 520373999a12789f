/*
 * Response to a channel lookup: the id, an integer channel type and the nested TagVideoInfo with
 * the channel's details. It is parcelled in that order.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TagVideoInfoResponse implements Parcelable {

    @JsonProperty("channel_id")
    public long channelId;

    @JsonProperty("channel_type")
    public int channelType;

    @JsonProperty("channel_info")
    public TagVideoInfo channelInfo;

    public static final Creator<TagVideoInfoResponse> CREATOR = new Creator<TagVideoInfoResponse>() {
        @Override
        public TagVideoInfoResponse createFromParcel(Parcel in) {
            return new TagVideoInfoResponse(in);
        }

        @Override
        public TagVideoInfoResponse[] newArray(int size) {
            return new TagVideoInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.channelId);
        // channelType is an int, so it uses writeInt and readInt, unlike the long id written
        // before it.
        dest.writeInt(this.channelType);
        dest.writeParcelable(this.channelInfo, flags);
    }

    public TagVideoInfoResponse() {
    }

    protected TagVideoInfoResponse(Parcel in) {
        this.channelId = in.readLong();
        this.channelType = in.readInt();
        // channelInfo is read with TagVideoInfo's class loader and may be null.
        this.channelInfo = in.readParcelable(TagVideoInfo.class.getClassLoader());
    }
}
