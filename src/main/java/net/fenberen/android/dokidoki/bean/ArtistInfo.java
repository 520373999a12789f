package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.image.ImageInfo;

/**
 * An artist of the karaoke catalogue; its id is what the artist song list asks for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArtistInfo implements Parcelable {

    /**
     * The field is 0 when the JSON has no id, since it is a primitive int.
     */
    @JsonProperty("id")
    public int id;

    @JsonProperty("name")
    public String name;

    @JsonProperty("avatar")
    public ImageInfo avatar;

    public ArtistInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, name, avatar) must match the read order in the Parcel constructor.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.avatar, flags);
    }

    protected ArtistInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // ImageInfo's class loader is needed to rebuild the avatar; a null avatar reads back as
        // null.
        this.avatar = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArtistInfo> CREATOR = new Parcelable.Creator<ArtistInfo>() {
        @Override
        public ArtistInfo createFromParcel(Parcel source) {
            return new ArtistInfo(source);
        }

        @Override
        public ArtistInfo[] newArray(int size) {
            return new ArtistInfo[size];
        }
    };
}
