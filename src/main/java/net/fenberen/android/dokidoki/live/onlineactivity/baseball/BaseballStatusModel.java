/*
 * Holds one baseball type integer and makes it Parcelable. writeToParcel writes only that int, and
 * the nested creator rebuilds the model by reading it back through the one-argument constructor.
 * Any new field must therefore be written and read in the same order. The no-argument constructor
 * yields type 0.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BaseballStatusModel implements Parcelable {
    public int baseball_type;

    public static final Creator CREATOR = new BaseballStatusModelCreator();

    public BaseballStatusModel(int baseball_type) {
        this.baseball_type = baseball_type;
    }

    /* synthetic */
    public BaseballStatusModel(int baseball_type, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument path: bit 0 of mask set means baseball_type was omitted and 0 is
        // used.
        this((mask & 1) != 0 ? 0 : baseball_type);
    }

    public BaseballStatusModel() {
        // Mask 1 sets bit 0, so the masked constructor ignores the 0 passed here and uses its
        // default, which is also 0.
        this(0, 1, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(baseball_type);
    }

    public static final class BaseballStatusModelCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            // Reads back the single int that writeToParcel wrote.
            return new BaseballStatusModel(in.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new BaseballStatusModel[size];
        }
    }
}
