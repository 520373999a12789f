/*
 * Holds one music category decoded from JSON: an int id, a name and an image. It parcels those
 * three values in a fixed order, which the protected constructor reads back.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class VideoBgmCategory implements Parcelable {
    public static final int POPULAR = 12347;
    public static final int FAVORITE = 83762;

    @JsonProperty("category_id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("image_url")
    public ImageInfo image;

    public VideoBgmCategory() {
    }

    /**
     * Requires a non-null category, an image that ImageInfo.isValid accepts, and a non-null name;
     * an empty name still passes, and id is never checked.
     */
    public static boolean isValid(VideoBgmCategory videoBgmCategory) {
        return videoBgmCategory != null && ImageInfo.isValid(videoBgmCategory.image) && videoBgmCategory.name != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.image, flags);
    }

    /**
     * Reads id, name and image in the order writeToParcel wrote them, so both methods must change
     * together.
     */
    protected VideoBgmCategory(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.image = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoBgmCategory> CREATOR = new Parcelable.Creator<VideoBgmCategory>() {
        @Override
        public VideoBgmCategory createFromParcel(Parcel source) {
            return new VideoBgmCategory(source);
        }

        @Override
        public VideoBgmCategory[] newArray(int size) {
            return new VideoBgmCategory[size];
        }
    };
}
