/*
 * Holds a live background's id, image and name, which Jackson fills from JSON, and passes them
 * between Android components as a Parcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class LiveBg implements Parcelable {
    @JsonProperty("id")
    public int id;
    @JsonProperty("image_url")
    public ImageInfo image_url;
    @JsonProperty("name")
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeParcelable(this.image_url, flags);
        dest.writeString(this.name);
    }

    public LiveBg() {
    }

    /**
     * Reads id, image_url and name in the same order writeToParcel writes them; the two must
     * change together, or fields are read into the wrong slots.
     */
    protected LiveBg(Parcel in) {
        this.id = in.readInt();
        this.image_url = in.readParcelable(ImageInfo.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Creator<LiveBg> CREATOR = new Creator<LiveBg>() {
        @Override
        public LiveBg createFromParcel(Parcel source) {
            return new LiveBg(source);
        }

        @Override
        public LiveBg[] newArray(int size) {
            return new LiveBg[size];
        }
    };
}
