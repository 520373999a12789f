/*
 * Holds one platform entry of a login history, made of two ints and two screen-name strings, and
 * round-trips it through an Android Parcel in the order int, int, string, string.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginHistoryPlatformsBean implements Parcelable {
    public int platform;
    public int is_bind;
    public String doki_screen_name;
    public String platform_screen_name;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    /**
     * Both strings are checked for null, and the call throws if either is missing.
     */
    public LoginHistoryPlatformsBean(int platform, int is_bind, String doki_screen_name, String platform_screen_name) {
        Intrinsics.checkParameterIsNotNull(doki_screen_name, "doki_screen_name");
        Intrinsics.checkParameterIsNotNull(platform_screen_name, "platform_screen_name");
        this.platform = platform;
        this.is_bind = is_bind;
        this.doki_screen_name = doki_screen_name;
        this.platform_screen_name = platform_screen_name;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LoginHistoryPlatformsBean(int platform, int is_bind, String doki_screen_name, String platform_screen_name, int mask, DefaultConstructorMarker marker) {
        // Bits 4 and 8 turn a missing screen name into "". For example, mask 12 keeps platform and
        // is_bind as given and blanks both strings.
        this((mask & 1) != 0 ? 0 : platform,
                (mask & 2) != 0 ? 0 : is_bind,
                (mask & 4) != 0 ? "" : doki_screen_name,
                (mask & 8) != 0 ? "" : platform_screen_name);
    }

    public LoginHistoryPlatformsBean() {
        // Mask 15 is 1+2+4+8, so every field takes its default and the null strings never reach
        // the checks.
        this(0, 0, (String)null, (String)null, 15, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.platform);
        parcel.writeInt(this.is_bind);
        parcel.writeString(this.doki_screen_name);
        parcel.writeString(this.platform_screen_name);
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Java evaluates the arguments left to right, so the four reads happen in the order
            // writeToParcel wrote them. A null string read from the parcel makes the constructor
            // throw.
            return new LoginHistoryPlatformsBean(in.readInt(), in.readInt(), in.readString(), in.readString());
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LoginHistoryPlatformsBean[size]);
        }
    }
}
