/*
 * Holds one effect's id, image and name, mapped from the JSON fields effect_id, effect_image and
 * name. It travels between components as a Parcelable.
 */
package net.fenberen.android.dokidoki.video.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class EffectInfo implements Parcelable {


    @JsonProperty("effect_id")
    public long effectId;

    @JsonProperty("effect_image")
    public ImageInfo effectImage;

    @JsonProperty("name")
    public String effectName;

    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, image, name. The Parcel constructor reads in the same order, so
        // the two must change together.
        dest.writeLong(this.effectId);
        dest.writeParcelable(this.effectImage, flags);
        dest.writeString(this.effectName);
    }

    public EffectInfo() {
    }

    protected EffectInfo(Parcel in) {
        this.effectId = in.readLong();
        // Rebuilds the nested image with ImageInfo's class loader. It comes back null if null was
        // written.
        this.effectImage = in.readParcelable(ImageInfo.class.getClassLoader());
        this.effectName = in.readString();
    }
}
