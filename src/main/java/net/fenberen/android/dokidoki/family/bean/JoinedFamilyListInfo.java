/*
 * Holds a page of families the user has joined, plus the family the user owns, decoded from JSON
 * by Jackson and passed between components as a Parcelable. writeToParcel and
 * JoinedFamilyListInfoCreator share a hand-written format: a 1/0 presence int before each nullable
 * object, then the two int counters.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class JoinedFamilyListInfo implements Parcelable {

  public static final Parcelable.Creator CREATOR = new JoinedFamilyListInfoCreator();

  @JsonProperty("owner_family") public FamilyBrief ownerFamily;
  @JsonProperty("joined_family_list") public List<JoinedFamilyListItemInfo> joinedFamilyList;
  @JsonProperty("has_more") public int hasMore;
  @JsonProperty("total") public int total;

  public JoinedFamilyListInfo(FamilyBrief ownerFamily,
      List<JoinedFamilyListItemInfo> joinedFamilyList, int hasMore, int total) {
    this.ownerFamily = ownerFamily;
    this.joinedFamilyList = joinedFamilyList;
    this.hasMore = hasMore;
    this.total = total;
  }

  // defaults-mask constructor: each set bit replaces the matching argument with its default
  public JoinedFamilyListInfo(FamilyBrief ownerFamily, List joinedFamilyList, int hasMore,
      int total, int i, DefaultConstructorMarker marker) {
    // Example: i = 4 keeps ownerFamily, the list and total, but forces hasMore to 0.
    this((i & 1) != 0 ? (FamilyBrief) null : ownerFamily, (i & 2) != 0 ? (List) null : joinedFamilyList,
        (i & 4) != 0 ? 0 : hasMore, (i & 8) != 0 ? 0 : total);
  }

  public JoinedFamilyListInfo() {
    // Mask 15 sets all four bits, so this yields a null owner family, a null list and zero
    // counters.
    this(null, null, 0, 0, 15, null);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    if (this.ownerFamily != null) {
      parcel.writeInt(1);
      this.ownerFamily.writeToParcel(parcel, 0);
    } else {
      parcel.writeInt(0);
    }
    // The list is written as a presence int, then its size, then one presence int per element
    // followed by that element's data, so null entries keep their slot.
    List<JoinedFamilyListItemInfo> list = this.joinedFamilyList;
    if (list != null) {
      parcel.writeInt(1);
      parcel.writeInt(list.size());
      for (JoinedFamilyListItemInfo joinedFamilyListItemInfo : list) {
        if (joinedFamilyListItemInfo != null) {
          parcel.writeInt(1);
          joinedFamilyListItemInfo.writeToParcel(parcel, 0);
        } else {
          parcel.writeInt(0);
        }
      }
    } else {
      parcel.writeInt(0);
    }
    parcel.writeInt(this.hasMore);
    parcel.writeInt(this.total);
  }

  public static final class JoinedFamilyListInfoCreator
      implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "in");
      FamilyBrief familyBrief = null;
      ArrayList<JoinedFamilyListItemInfo> list = null;
      // Reads must mirror writeToParcel step for step; each presence int decides whether the
      // nested creator is called.
      if (parcel.readInt() != 0) {
        familyBrief = (FamilyBrief) FamilyBrief.CREATOR.createFromParcel(parcel);
      }
      if (parcel.readInt() != 0) {
        int size = parcel.readInt();
        list = new ArrayList<>(size);
        // Counts down from the written size, adding null wherever the element's presence int is 0.
        for (; size != 0; size--) {
          list.add(parcel.readInt() != 0
              ? (JoinedFamilyListItemInfo) JoinedFamilyListItemInfo.CREATOR.createFromParcel(parcel)
              : null);
        }
      }
      // Java evaluates arguments left to right, so the first readInt is hasMore and the second is
      // total, matching the write order.
      return new JoinedFamilyListInfo(familyBrief, list, parcel.readInt(), parcel.readInt());
    }

    @Override
    public final Object[] newArray(int i) {
      return new JoinedFamilyListInfo[i];
    }
  }
}
