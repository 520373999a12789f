package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An image shown in a voice (radio) room. shareImageId 0 marks a local image not yet accepted by
 * the server; its url is then the local path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceShareImage implements Parcelable {

    @JsonProperty("share_image_id")
    public int shareImageId;

    @JsonProperty("share_image_url")
    public String shareImageUrl = "";

    public VoiceShareImage() {
    }

    /**
     * Pass 0 for a local image, with its local path as the url.
     */
    public VoiceShareImage(int shareImageId, String shareImageUrl) {
        this.shareImageId = shareImageId;
        this.shareImageUrl = shareImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the id, then the url, and both sides must keep this order.
        dest.writeInt(this.shareImageId);
        dest.writeString(this.shareImageUrl);
    }

    protected VoiceShareImage(Parcel in) {
        this.shareImageId = in.readInt();
        // readString can give null here, unlike the "" default.
        this.shareImageUrl = in.readString();
    }

    public static final Parcelable.Creator<VoiceShareImage> CREATOR = new Parcelable.Creator<VoiceShareImage>() {
        @Override
        public VoiceShareImage createFromParcel(Parcel source) {
            return new VoiceShareImage(source);
        }

        @Override
        public VoiceShareImage[] newArray(int size) {
            return new VoiceShareImage[size];
        }
    };
}
