/*
 * Holds three ImageInfo images for a card, under avatar_ring, horizontal_pillar and bottom_label,
 * mapped by Jackson and passed through a Parcel.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class AnchorCardDecoration implements Parcelable {

	
	@JsonProperty("avatar_ring")
	public ImageInfo avatar_ring;

	@JsonProperty("horizontal_pillar")
	public ImageInfo horizontal_pillar;

	@JsonProperty("bottom_label")
	public ImageInfo bottom_label;


    public AnchorCardDecoration() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each image with its class name, so a null field is written as a null
     * marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.avatar_ring, flags);
        dest.writeParcelable(this.horizontal_pillar, flags);
        dest.writeParcelable(this.bottom_label, flags);
    }

    /**
     * Images are read in the written order: avatar_ring, horizontal_pillar, bottom_label. All
     * three share one type, so swapping two reads would assign the wrong image without any error.
     */
    protected AnchorCardDecoration(Parcel in) {
        this.avatar_ring = in.readParcelable(ImageInfo.class.getClassLoader());
        this.horizontal_pillar = in.readParcelable(ImageInfo.class.getClassLoader());
        this.bottom_label = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    /**
     * Lets Parcel-based transfers rebuild the object through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<AnchorCardDecoration> CREATOR = new Parcelable.Creator<AnchorCardDecoration>() {
        @Override
        public AnchorCardDecoration createFromParcel(Parcel source) {
            return new AnchorCardDecoration(source);
        }

        @Override
        public AnchorCardDecoration[] newArray(int size) {
            return new AnchorCardDecoration[size];
        }
    };
}
