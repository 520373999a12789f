/*
 * Holds the metadata of one entrance effect and derives the local names for its downloaded files.
 * The directory and zip names come from effect_id, and three PNG frame names (head, internal,
 * tail) take a suffix chosen by screen density. Instances cross Android component boundaries as
 * Parcelables, with every field written and read back in one fixed order. They are also stored in
 * the EnterEffect table through the schema, query and updater classes beside this one.
 */
package net.fenberen.android.dokidoki.widget.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenberen.android.dokidoki.gift.anim2.DensityUtils;

public class EnterEffect implements Parcelable {

    public int effect_id;
    public String url;
    public String md5;
    public List<String> margins;
    public int animation_type;
    public int version;
    public boolean hasDownload;
    public boolean hasUnzip;


    public String getDirName() {
        return effect_id + "";
    }

    public static final String FILE_NAME_PREFIX = "join_effect_";
    public static final String FILE_NAME_SUFFIX_START = "_head";
    public static final String FILE_NAME_SUFFIX_MIDDLE = "_internal";
    public static final String FILE_NAME_SUFFIX_END = "_tail";

    public String getDpiSuffix() {
        // Screens at density 3 or above get the @3x images; all others, including 2.5 or 2.75,
        // fall back to @2x.
        if (DensityUtils.getDensity() >= 3f) {
            return "@3x.png";
        } else {
            return "@2x.png";
        }
    }

    public String getStartFileName() {
        return FILE_NAME_PREFIX + effect_id + FILE_NAME_SUFFIX_START + getDpiSuffix();
    }

    public String getMiddleFileName() {
        return FILE_NAME_PREFIX + effect_id + FILE_NAME_SUFFIX_MIDDLE + getDpiSuffix();
    }

    public String getEndFileName() {
        return FILE_NAME_PREFIX + effect_id + FILE_NAME_SUFFIX_END + getDpiSuffix();
    }

    public String getZipFileName() {
        return effect_id + ".zip";
    }

    public EnterEffect() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the fields in exactly this order and with matching
        // types, or values land in the wrong fields.
        dest.writeInt(this.effect_id);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeStringList(this.margins);
        dest.writeInt(this.animation_type);
        dest.writeInt(this.version);
        // Each boolean takes one byte, 1 or 0, and the Parcel constructor reads any nonzero byte
        // back as true.
        dest.writeByte(this.hasDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasUnzip ? (byte) 1 : (byte) 0);
    }

    protected EnterEffect(Parcel in) {
        this.effect_id = in.readInt();
        this.url = in.readString();
        this.md5 = in.readString();
        this.margins = in.createStringArrayList();
        this.animation_type = in.readInt();
        this.version = in.readInt();
        this.hasDownload = in.readByte() != 0;
        this.hasUnzip = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EnterEffect> CREATOR = new Parcelable.Creator<EnterEffect>() {
        @Override
        public EnterEffect createFromParcel(Parcel source) {
            return new EnterEffect(source);
        }

        @Override
        public EnterEffect[] newArray(int size) {
            return new EnterEffect[size];
        }
    };
}
