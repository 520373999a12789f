/*
 * Describes one downloadable skin: its version, the URL of its apk and the apk's expected MD5.
 * Jackson maps it to and from the server's JSON and the stored copy, and Parcelable lets it pass
 * between Android components.
 */
package net.fenberen.android.dokidoki.skin;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.AppUtils;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class SkinInfo implements Parcelable {
    @JsonProperty("version")
    public int version;

    @JsonProperty("ui_theme_url")
    public String themeApkUrl;

    @JsonProperty("ui_theme_md5")
    public String md5;

    public SkinInfo() {}

    /**
     * An info is valid only if it is non-null, has a non-negative version, an HTTP URL according
     * to AppUtils and a non-empty MD5; version 0 passes.
     */
    public static boolean isValid(SkinInfo info) {
        return info != null
                && info.version >= 0
                && AppUtils.isHttpUrl(info.themeApkUrl)
                && !StringUtils.isEmpty(info.md5);
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below, since parcels are read
        // back in the order they were written.
        dest.writeInt(this.version);
        dest.writeString(this.themeApkUrl);
        dest.writeString(this.md5);
    }

    protected SkinInfo(Parcel in) {
        this.version = in.readInt();
        this.themeApkUrl = in.readString();
        this.md5 = in.readString();
    }

    public static final Creator<SkinInfo> CREATOR = new Creator<SkinInfo>() {
        @Override
        public SkinInfo createFromParcel(Parcel source) {
            return new SkinInfo(source);
        }

        @Override
        public SkinInfo[] newArray(int size) {
            return new SkinInfo[size];
        }
    };
}
