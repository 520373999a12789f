/*
 * Holds the full set of ranking categories as a list of RankInfo under the JSON key "list".
 * isValid rejects a missing or empty set. The parcel pair nests each RankInfo's own layout inside
 * a presence flag and a count.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RankList implements Parcelable {
    public static final RankListCompanion Companion = new RankListCompanion(null);
    public static final Parcelable.Creator CREATOR = new RankListCreator();

    public static final boolean isValid(RankList rankList) {
        return Companion.isValid(rankList);
    }

    public int describeContents() {
        return 0;
    }


    @JsonProperty("list")
    public List<RankInfo> ranks;

    public static final class RankListCompanion {
        private RankListCompanion() {
        }

        public final boolean isValid(RankList rankList) {
            // Both a null holder and a null ranks field lead to null here, so isEmpty is reached
            // only when the list exists.
            List arrayList = rankList != null ? rankList.ranks : null;
            return arrayList != null && !rankList.ranks.isEmpty();
        }

        public RankListCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Collection collection = this.ranks;
        // A null list writes a single 0. Otherwise the writer emits 1, the size, and each RankInfo
        // with flags 0, so the reader can tell null from empty.
        if (collection != null) {
            parcel.writeInt(1);
            parcel.writeInt(collection.size());
            for (RankInfo rankInfo : (Iterable<? extends RankInfo>) collection) {
                rankInfo.writeToParcel(parcel, 0);
            }
            return;
        }
        parcel.writeInt(0);
    }


    public static final class RankListCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            ArrayList arrayList;
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Each loop step reads one complete RankInfo, including its nested sub-rank list, so
            // any change to RankInfo's layout also changes this stream.
            if (parcel.readInt() != 0) {
                int readInt = parcel.readInt();
                ArrayList arrayList2 = new ArrayList(readInt);
                while (readInt != 0) {
                    arrayList2.add(RankInfo.CREATOR.createFromParcel(parcel));
                    readInt--;
                }
                arrayList = arrayList2;
            } else {
                arrayList = null;
            }
            return new RankList(arrayList);
        }

        public final Object[] newArray(int i) {
            return new RankList[i];
        }
    }


    public RankList(List<RankInfo> arrayList) {
        this.ranks = arrayList;
    }

    // Default-arguments constructor: bit 0 of mask replaces the list with null.
    public RankList(List list, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : list);
    }

    public RankList() {
        // Mask bit 1 makes the no-argument form start with a null list, not an empty one.
        this(null, 1, null);
    }
}
