/*
 * Holds a list of avatar background entries that Jackson reads from the JSON key list, and moves
 * them through a Parcel. Each AnchorAvatarBg carries a border id, an image, border colour strings
 * and a version. The outer class serialises the list by handing each element to the nested type's
 * writeToParcel and CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.image.ImageInfo;

public class AnchorAvatarInfo implements Parcelable {

    @JsonProperty("list")
    public List<AnchorAvatarBg> avatarBgs;

    public AnchorAvatarInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes the element count and then each element, and a null list is written as
     * a count of -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.avatarBgs);
    }

    /**
     * createTypedArrayList rebuilds each element with AnchorAvatarBg.CREATOR and returns null when
     * the stored count was -1.
     */
    protected AnchorAvatarInfo(Parcel in) {
        this.avatarBgs = in.createTypedArrayList(AnchorAvatarBg.CREATOR);
    }

    public static final Parcelable.Creator<AnchorAvatarInfo> CREATOR = new Parcelable.Creator<AnchorAvatarInfo>() {
        @Override
        public AnchorAvatarInfo createFromParcel(Parcel source) {
            return new AnchorAvatarInfo(source);
        }

        @Override
        public AnchorAvatarInfo[] newArray(int size) {
            return new AnchorAvatarInfo[size];
        }
    };

    public static class AnchorAvatarBg implements Parcelable {
        @JsonProperty("border_id")
        public int borderId;

        @JsonProperty("image_url")
        public ImageInfo imageDict;

        @JsonProperty("border_colors")
        public String[] borderColors;

        @JsonProperty("version")
        public int version;

        public AnchorAvatarBg() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes borderId, imageDict, borderColors and version in that order; the Parcel
         * constructor reads them back in the same order, so the two must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.borderId);
            dest.writeParcelable(this.imageDict, flags);
            dest.writeStringArray(this.borderColors);
            dest.writeInt(this.version);
        }

        /**
         * readParcelable uses ImageInfo's class loader to find the CREATOR for the image.
         */
        protected AnchorAvatarBg(Parcel in) {
            this.borderId = in.readInt();
            this.imageDict = in.readParcelable(ImageInfo.class.getClassLoader());
            this.borderColors = in.createStringArray();
            this.version = in.readInt();
        }

        public static final Parcelable.Creator<AnchorAvatarBg> CREATOR = new Parcelable.Creator<AnchorAvatarBg>() {
            @Override
            public AnchorAvatarBg createFromParcel(Parcel source) {
                return new AnchorAvatarBg(source);
            }

            @Override
            public AnchorAvatarBg[] newArray(int size) {
                return new AnchorAvatarBg[size];
            }
        };
    }
}
