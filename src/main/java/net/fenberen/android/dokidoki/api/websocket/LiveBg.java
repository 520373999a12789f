/*
 * Background entry with a name, an image and an id, Parcelable through its nested LiveBgCreator.
 */
package net.fenberen.android.dokidoki.api.websocket;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.fenberen.android.lib_core.image.ImageInfo;

public final class LiveBg implements Parcelable {

    public String name;

    public ImageInfo image_url;

    /**
     * Declared raw, so createFromParcel returns Object and callers cast to LiveBg.
     */
    public static final Parcelable.Creator CREATOR = new LiveBgCreator();

    public int id;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeParcelable(this.image_url, flags);
        parcel.writeInt(this.id);
    }

    public LiveBg(String name, ImageInfo image_url, int id) {
        super();
        this.name = name;
        this.image_url = image_url;
        this.id = id;
    }

    // Default-argument constructor: each set bit in mask selects the default value of that parameter
    public LiveBg(String name, ImageInfo imageUrl, int id, int mask, DefaultConstructorMarker marker) {
        // Bit 1 sets name to "", bit 2 sets image to null and bit 4 sets id to 0; e.g. mask 5
        // keeps only the given image.
        this((mask & 1) != 0 ? "" : name, (mask & 2) != 0 ? null : imageUrl, (mask & 4) != 0 ? 0 : id);
    }

    public LiveBg() {
        // Mask 7 sets all three defaults, so a no-arg LiveBg has name "", a null image and id 0.
        this((String)null, (ImageInfo)null, 0, 7, (DefaultConstructorMarker)null);
    }

    public static final class LiveBgCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            // Reads name, image, then id, in the order writeToParcel wrote them.
            return new net.fenberen.android.dokidoki.api.websocket.LiveBg(in.readString(), (ImageInfo)in.readParcelable(net.fenberen.android.dokidoki.api.websocket.LiveBg.class.getClassLoader()), in.readInt());
        }

        public final Object[] newArray(int size) {
            return new net.fenberen.android.dokidoki.api.websocket.LiveBg[size];
        }
    }
}
