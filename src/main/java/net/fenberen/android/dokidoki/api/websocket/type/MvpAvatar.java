package net.fenberen.android.dokidoki.api.websocket.type;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * Avatar entry parsed from websocket JSON by Jackson and passed between components as a
 * Parcelable.
 */
public class MvpAvatar implements Parcelable {

    @JsonProperty("uid")
    public String uid;

    @JsonProperty("screen_name")
    public String name;

    @JsonProperty("avatar_url")
    public ImageInfo image;

    public static final Creator<MvpAvatar> CREATOR = new Creator<MvpAvatar>() {
        @Override
        public MvpAvatar createFromParcel(Parcel in) {
            return new MvpAvatar(in);
        }

        @Override
        public MvpAvatar[] newArray(int size) {
            return new MvpAvatar[size];
        }
    };

    public MvpAvatar() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeParcelable(image, flags);
    }

    /**
     * The read order must match writeToParcel: uid first, then name, then image. The uid field
     * is written to the parcel, so it survives a round trip.
     */
    protected MvpAvatar(Parcel in) {
        uid = in.readString();
        name = in.readString();
        image = in.readParcelable(ImageInfo.class.getClassLoader());
    }
}
