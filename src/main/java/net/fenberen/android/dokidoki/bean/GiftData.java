/*
 * Wraps an optional Gifts payload from the data JSON property and parcels it behind a presence
 * flag. writeToParcel writes 1 followed by the Gifts fields, or just 0 when data is absent.
 * GiftDataCreator reads that flag to decide whether to call Gifts.CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GiftData implements Parcelable {
    @JsonProperty("data")
    public Gifts data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel,  int flags) {
        // Throws if the parcel is null, before anything is written.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Gifts gifts = this.data;
        if (gifts != null) {
            parcel.writeInt(1);
            gifts.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }

    }

    public GiftData( Gifts data) {
        super();
        this.data = data;
    }

    // Default-argument constructor: bit 0 of the mask leaves data as null
    public GiftData( Gifts data, int mask,  DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : data);
    }

    public GiftData() {
        // Mask 1 sets bit 0, so the no-argument constructor, the one Jackson uses, leaves data
        // null.
        this((Gifts)null, 1,  (DefaultConstructorMarker)null);
    }

    public static final Parcelable.Creator CREATOR = (Parcelable.Creator)(new GiftDataCreator());

    public static final class GiftDataCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel( Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Example: a parcel that starts with the int 0 gives a GiftData whose data is null,
            // and nothing further is read.
            return new GiftData( in.readInt() != 0 ? Gifts.CREATOR.createFromParcel(in) : null);
        }

        @Override
        public final Object[] newArray(int size) {
            return new GiftData[size];
        }
    }

}
