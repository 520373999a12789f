/*
 * Holds an image and a link for a family activity, read from the image_url and open_url keys and
 * passed through a Parcel as image, then openUrl.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FamilyActivityInfo implements Parcelable {
    @JsonProperty("image_url")
    public String image;
    @JsonProperty("open_url")
    public String openUrl;


    public static boolean isValid(FamilyActivityInfo info) {
        // Valid only when the object exists and has an image; openUrl may still be null.
        return info != null && info.image != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these two strings back in this same order.
        dest.writeString(this.image);
        dest.writeString(this.openUrl);
    }

    public FamilyActivityInfo() {
    }

    protected FamilyActivityInfo(Parcel in) {
        this.image = in.readString();
        this.openUrl = in.readString();
    }

    public static final Parcelable.Creator<FamilyActivityInfo> CREATOR = new Parcelable.Creator<FamilyActivityInfo>() {
        @Override
        public FamilyActivityInfo createFromParcel(Parcel source) {
            return new FamilyActivityInfo(source);
        }

        @Override
        public FamilyActivityInfo[] newArray(int size) {
            return new FamilyActivityInfo[size];
        }
    };
}
