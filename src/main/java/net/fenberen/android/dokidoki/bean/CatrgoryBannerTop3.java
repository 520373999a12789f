/*
 * Pairs a uid string with an ImageInfo and carries them through a Parcel; CategoryBanner uses it
 * as the element type of its knight_status list.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.lib_core.image.ImageInfo;

public final class CatrgoryBannerTop3 implements Parcelable {
    public String uid;
    public ImageInfo avatar_url;
    public static final Creator CREATOR = new CatrgoryBannerTop3Creator();

    public CatrgoryBannerTop3(String uid, ImageInfo avatar_url) {
        this.uid = uid;
        this.avatar_url = avatar_url;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public CatrgoryBannerTop3(String uid, ImageInfo avatarUrl, int mask, DefaultConstructorMarker marker) {
        // Bit 1 defaults uid to the empty string and bit 2 defaults avatar_url to null; the
        // no-argument constructor passes 3, so both defaults apply.
        this((mask & 1) != 0 ? "" : uid, (mask & 2) != 0 ? null : avatarUrl);
    }

    public CatrgoryBannerTop3() {
        this((String)null, (ImageInfo)null, 3, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.uid);
        // writeParcelable stores the object's class name with its data, so readParcelable below
        // needs a class loader that can find ImageInfo; a null avatar_url is read back as null.
        parcel.writeParcelable((Parcelable) this.avatar_url, flags);
    }

    public static final class CatrgoryBannerTop3Creator implements Creator {
        public final CatrgoryBannerTop3 createFromParcel(Parcel in) {
            String uid = in.readString();
            return new CatrgoryBannerTop3(uid, (ImageInfo)in.readParcelable(CatrgoryBannerTop3.class.getClassLoader()));
        }

        public final CatrgoryBannerTop3[] newArray(int size) {
            return new CatrgoryBannerTop3[size];
        }
    }
}
