/*
 * Holds two optional images for the top and bottom of a show's cover, filled from JSON and carried
 * in a Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * 装饰Pillar
 */
public class ShowCoverDecoration implements Parcelable {

    @JsonProperty("cover_top_pillar")
    public ImageInfo cover_top_pillar;
    @JsonProperty("cover_bottom_pillar")
    public ImageInfo cover_bottom_pillar;


    public ShowCoverDecoration() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The top image is written before the bottom one, and the Parcel constructor reads them
        // back in that same order. Either value may be null.
        dest.writeParcelable(this.cover_top_pillar, flags);
        dest.writeParcelable(this.cover_bottom_pillar, flags);
    }

    /**
     * Both reads use ImageInfo's class loader, because each entry was written with writeParcelable
     * and carries its class name.
     */
    protected ShowCoverDecoration(Parcel in) {
        this.cover_top_pillar = in.readParcelable(ImageInfo.class.getClassLoader());
        this.cover_bottom_pillar = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static final Creator<ShowCoverDecoration> CREATOR = new Creator<ShowCoverDecoration>() {
        @Override
        public ShowCoverDecoration createFromParcel(Parcel source) {
            return new ShowCoverDecoration(source);
        }

        @Override
        public ShowCoverDecoration[] newArray(int size) {
            return new ShowCoverDecoration[size];
        }
    };
}
