/*
 * Describes one downloadable game package: id, download url, md5, version, name and cover, plus
 * two flags named for download and unzip state. It is Parcelable, and writeToParcel and the Parcel
 * constructor walk the same nine fields in the same order, so adding a field means changing both
 * at the same position.
 */
package net.fenberen.android.dokidoki.page.game;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenberen.android.lib_core.image.ImageInfo;

public class GameResource implements Parcelable {
    public String game_id;
    public String url;
    public String md5;
    public int version;
    public String name;
    public String cover_uri;
    public ImageInfo cover_url;

    public boolean hasDownload;
    public boolean hasUnzip;

    public GameResource() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.game_id);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.cover_uri);
        dest.writeParcelable(this.cover_url, flags);
        // Each boolean is written as a single byte, 1 for true and 0 for false, and read back as
        // true for any nonzero byte.
        dest.writeByte(this.hasDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasUnzip ? (byte) 1 : (byte) 0);
    }

    protected GameResource(Parcel in) {
        this.game_id = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.version = in.readInt();
        this.name = in.readString();
        this.cover_uri = in.readString();
        // ImageInfo's class loader is needed to rebuild the nested cover Parcelable.
        this.cover_url = in.readParcelable(ImageInfo.class.getClassLoader());
        this.hasDownload = in.readByte() != 0;
        this.hasUnzip = in.readByte() != 0;
    }

    public static final Creator<GameResource> CREATOR = new Creator<GameResource>() {
        @Override
        public GameResource createFromParcel(Parcel source) {
            return new GameResource(source);
        }

        @Override
        public GameResource[] newArray(int size) {
            return new GameResource[size];
        }
    };
}
