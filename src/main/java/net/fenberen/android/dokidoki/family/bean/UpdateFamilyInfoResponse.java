/*
 * Carries the name, avatar and introduction returned after a family profile update, bound to JSON
 * keys for Jackson and parcelled as a string, a Parcelable and a string, in that order.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class UpdateFamilyInfoResponse implements Parcelable {

    @JsonProperty("name")
    public String name;

    @JsonProperty("avatar_url")
    public ImageInfo avatarUrl;

    @JsonProperty("introduction")
    public String introduction;

    public static boolean isValid(UpdateFamilyInfoResponse response){
        // Needs a non-null name and an avatar that ImageInfo.isValid accepts; introduction may be
        // null and still pass.
        return (response != null && response.name != null && ImageInfo.isValid(response.avatarUrl));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The Parcel constructor reads these three in the same order; writeString and readString
        // carry null as null.
        dest.writeString(this.name);
        dest.writeParcelable(this.avatarUrl, flags);
        dest.writeString(this.introduction);
    }

    public UpdateFamilyInfoResponse() {
    }

    protected UpdateFamilyInfoResponse(Parcel in) {
        this.name = in.readString();
        // The ImageInfo class loader lets readParcelable resolve the avatar's type.
        this.avatarUrl = in.readParcelable(ImageInfo.class.getClassLoader());
        this.introduction = in.readString();
    }

    public static final Parcelable.Creator<UpdateFamilyInfoResponse> CREATOR = new Parcelable.Creator<UpdateFamilyInfoResponse>() {
        @Override
        public UpdateFamilyInfoResponse createFromParcel(Parcel source) {
            return new UpdateFamilyInfoResponse(source);
        }

        @Override
        public UpdateFamilyInfoResponse[] newArray(int size) {
            return new UpdateFamilyInfoResponse[size];
        }
    };
}
