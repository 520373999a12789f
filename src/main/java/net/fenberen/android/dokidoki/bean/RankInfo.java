/*
 * Describes one ranking category: a name, a display name, a list of sub-ranks bound from the JSON
 * key "type", and a path. isValid checks for usable sub-ranks. writeToParcel and RankInfoCreator
 * define a parcel layout that RankListCreator also depends on, because it rebuilds each RankInfo
 * through this CREATOR.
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

public final class RankInfo implements Parcelable {

    public static final RankInfoCompanion Companion = new RankInfoCompanion(null);
    public static final Parcelable.Creator CREATOR = new RankInfoCreator();

    @JsonProperty("name")
    public String name;
    @JsonProperty("display_name")
    public String displayName;
    /**
     * The JSON key is "type", even though the field holds a list of SubRankInfo entries.
     */
    @JsonProperty("type")
    public List<SubRankInfo> subRanks;
    @JsonProperty("path")
    public String path;

    public static final boolean isValid(RankInfo rankInfo) {
        return Companion.isValid(rankInfo);
    }

    public int describeContents() {
        return 0;
    }

    public static final class RankInfoCompanion {
        private RankInfoCompanion() {
        }

        public final boolean isValid(RankInfo rankInfo) {
            // Valid only when the object and its sub-rank list both exist and the list has at
            // least one entry; name, display name and path are not checked.
            List list = rankInfo != null ? rankInfo.subRanks : null;
            return list != null && !rankInfo.subRanks.isEmpty();
        }

        public RankInfoCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.name);
        parcel.writeString(this.displayName);
        Collection collection = this.subRanks;
        // The int before the list is a presence flag. 0 means null and nothing more is written; 1
        // is followed by the count and by each SubRankInfo, written with flags 0. For two
        // sub-ranks, the layout is name, displayName, 1, 2, item, item, path.
        if (collection != null) {
            parcel.writeInt(1);
            parcel.writeInt(collection.size());
            for (SubRankInfo subRankInfo : (Iterable<? extends SubRankInfo>) collection) {
                subRankInfo.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeString(this.path);
    }


    public static final class RankInfoCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            ArrayList arrayList;
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            String readString = parcel.readString();
            String readString2 = parcel.readString();
            if (parcel.readInt() != 0) {
                int readInt = parcel.readInt();
                ArrayList arrayList2 = new ArrayList(readInt);
                while (readInt != 0) {
                    arrayList2.add(SubRankInfo.CREATOR.createFromParcel(parcel));
                    readInt--;
                }
                arrayList = arrayList2;
            } else {
                arrayList = null;
            }
            // path is read here, after the list, because it was the last value written.
            return new RankInfo(readString, readString2, arrayList, parcel.readString());
        }

        public final Object[] newArray(int i) {
            return new RankInfo[i];
        }
    }


    public RankInfo(String name, String displayName, List<SubRankInfo> types, String path) {
        this.name = name;
        this.displayName = displayName;
        this.subRanks = types;
        this.path = path;
    }

    // Default-arguments constructor: each set bit of mask replaces the matching argument with its default.
    public RankInfo(String name, String displayName, List types, String path, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : name,
                (mask & 2) != 0 ? "" : displayName,
                (mask & 4) != 0 ? null : types,
                (mask & 8) != 0 ? "" : path);
    }

    public RankInfo() {
        // Mask 15 sets all four bits (1+2+4+8), so each argument takes the default chosen in the
        // masked constructor.
        this(null, null, null, null, 15, null);
    }
}
