/*
 * Holds a user's family type and level within one joined family as two ints bound to JSON keys for
 * Jackson, and parcels them as exactly two ints in field order.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class JoinedFamilyUser implements Parcelable {
  public static final Parcelable.Creator CREATOR = new JoinedFamilyUserCreator();

  @JsonProperty("family_type")
  public int familyType;
  @JsonProperty("family_user_level")
  public int familyUserLevel;

  public JoinedFamilyUser(int familyType, int familyUserLevel) {
    this.familyType = familyType;
    this.familyUserLevel = familyUserLevel;
  }

  // defaults-mask constructor: each set bit replaces the matching argument with 0
  public JoinedFamilyUser(int familyType, int familyUserLevel, int i,
      DefaultConstructorMarker marker) {
    this((i & 1) != 0 ? 0 : familyType, (i & 2) != 0 ? 0 : familyUserLevel);
  }

  public JoinedFamilyUser() {
    // Mask 3 sets both bits, so both fields start at 0.
    this(0, 0, 3, null);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    // The creator reads these back in this order; swapping the lines here or there would silently
    // swap type and level.
    parcel.writeInt(this.familyType);
    parcel.writeInt(this.familyUserLevel);
  }

  public static final class JoinedFamilyUserCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
      // checkNotNullParameter rejects a null parcel before any read.
      Intrinsics.checkNotNullParameter(parcel, "in");
      // Arguments are evaluated left to right, so the first readInt becomes familyType.
      JoinedFamilyUser joinedFamilyUser =
          new JoinedFamilyUser(parcel.readInt(), parcel.readInt());
      return joinedFamilyUser;
    }

    @Override
    public final Object[] newArray(int i) {
      return new JoinedFamilyUser[i];
    }
  }
}
