/*
 * Describes the MVP profile attached to PK results: identity, profile text, level, counters and
 * avatar. It binds from the JSON keys named in @JsonProperty and is written as a nested Parcelable
 * inside PKEndInfo, PKLiveInfo and PKUpdateInfo. Its Parcel format is positional and follows its
 * own order rather than declaration order. writeToParcel and the Parcel constructor must therefore
 * list the same fields, with the same types, in the same sequence.
 */
package net.fenberen.android.dokidoki.live.pk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

public class PKMVP implements Parcelable {
    @JsonProperty("uid")
    public String uid;
    @JsonProperty("screen_name")
    public String screen_name;
    @JsonProperty("gender")
    public int gender;
    @JsonProperty("birthday")
    public long birthday;
    @JsonProperty("city")
    public String city;
    @JsonProperty("country")
    public String country;
    @JsonProperty("profession")
    public String profession;
    @JsonProperty("signature")
    public String signature;
    @JsonProperty("avatar_url")
    public ImageInfo avatar_url;
    @JsonProperty("avatar_uri")
    public String avatar_uri;
    @JsonProperty("level")
    public int level;
    @JsonProperty("times")
    public int times;
    @JsonProperty("experiences")
    public long experiences;
    @JsonProperty("display_id")
    public long display_id;
    @JsonProperty("im_id")
    public String im_id;

    /**
     * Writes four strings, then three longs, then the screen name and three ints, then the avatar
     * parcelable and three trailing strings. Changing a field between int and long here without
     * the same change in the constructor breaks every value read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.profession);
        dest.writeString(this.im_id);
        dest.writeString(this.city);
        dest.writeLong(this.display_id);
        dest.writeLong(this.birthday);
        dest.writeLong(this.experiences);
        dest.writeString(this.screen_name);
        dest.writeInt(this.level);
        dest.writeInt(this.gender);
        dest.writeInt(this.times);
        dest.writeParcelable(this.avatar_url, flags);
        dest.writeString(this.avatar_uri);
        dest.writeString(this.signature);
        dest.writeString(this.country);
    }

    public PKMVP() {
    }

    protected PKMVP(Parcel in) {
        this.uid = in.readString();
        this.profession = in.readString();
        this.im_id = in.readString();
        this.city = in.readString();
        this.display_id = in.readLong();
        this.birthday = in.readLong();
        this.experiences = in.readLong();
        this.screen_name = in.readString();
        this.level = in.readInt();
        this.gender = in.readInt();
        this.times = in.readInt();
        // avatar_url is an ImageInfo parcelable read with its own class loader, while avatar_uri
        // is a separate plain string.
        this.avatar_url = in.readParcelable(ImageInfo.class.getClassLoader());
        this.avatar_uri = in.readString();
        this.signature = in.readString();
        this.country = in.readString();
    }

    public static final Parcelable.Creator<PKMVP> CREATOR = new Parcelable.Creator<PKMVP>() {
        @Override
        public PKMVP createFromParcel(Parcel source) {
            return new PKMVP(source);
        }

        @Override
        public PKMVP[] newArray(int size) {
            return new PKMVP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
