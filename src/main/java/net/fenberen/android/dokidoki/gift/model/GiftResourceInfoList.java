/*
 * Maps the "gifts" JSON array to a Parcelable list of GiftResourceInfo entries. isValid reports
 * whether any entries are present. Parceling writes a presence flag, then the count, then each
 * entry through GiftResourceInfo's own writer, and GiftResourceInfoListCreator reads them back in
 * that order.
 */
package net.fenberen.android.dokidoki.gift.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * List of GiftResourceInfo
 */

public final class GiftResourceInfoList implements Parcelable {

    @JsonProperty("gifts")
    public List<GiftResourceInfo> mGiftResourceInfoList;

    public static final Creator CREATOR = new GiftResourceInfoListCreator();

    public GiftResourceInfoList() {
        // Mask 1 selects the default, so the no-argument form starts with a null list.
        this(null, 1, null);
    }

    public GiftResourceInfoList(List<GiftResourceInfo> list) {
        this.mGiftResourceInfoList = list;
    }

    public GiftResourceInfoList(List list, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : list);
    }

    public final boolean isValid() {
        // Both a null list and an empty list count as invalid.
        return !(this.mGiftResourceInfoList == null || this.mGiftResourceInfoList.isEmpty());
    }

    @Override
    public String toString() {
        String writeValueAsString = JacksonUtils.writeValueAsString(this);
        return writeValueAsString != null ? writeValueAsString : "";
    }

    @Override
    // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override
    // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        List<GiftResourceInfo> list = this.mGiftResourceInfoList;
        if (list != null) {
            // A flag of 1, then the size, precede the entries; a null list writes only 0, which
            // the creator restores as null.
            parcel.writeInt(1);
            parcel.writeInt(list.size());
            for (GiftResourceInfo giftResourceInfo : list) {
                giftResourceInfo.writeToParcel(parcel, 0);
            }
            return;
        }
        parcel.writeInt(0);
    }

    public static final class GiftResourceInfoListCreator implements Creator {
        @Override
        // android.os.Parcelable.Creator
        public final GiftResourceInfoList createFromParcel(Parcel parcel) {
            ArrayList arrayList;
            Intrinsics.checkParameterIsNotNull(parcel, "in");

            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                arrayList = new ArrayList(size);
                while (size != 0) {
                    // Each entry is read with GiftResourceInfo's creator, so this loop relies on
                    // that class's parcel layout. The cast is needed because CREATOR is declared
                    // with the raw Creator type.
                    arrayList.add((GiftResourceInfo) GiftResourceInfo.CREATOR.createFromParcel(parcel));
                    size--;
                }
            } else {
                arrayList = null;
            }
            return new GiftResourceInfoList(arrayList);
        }

        @Override
        // android.os.Parcelable.Creator
        public final GiftResourceInfoList[] newArray(int size) {
            return new GiftResourceInfoList[size];
        }
    }
}
