/*
 * Holds one joined-family entry, made of the family, its owner and the user's membership record,
 * decoded from JSON by Jackson and parcelled for transfer between components. writeToParcel and
 * JoinedFamilyListItemInfoCreator write and read the three fields in the same order.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.fenberen.android.dokidoki.bean.User;

public final class JoinedFamilyListItemInfo implements Parcelable {

  public static final Parcelable.Creator CREATOR = new JoinedFamilyListItemInfoCreator();

  @JsonProperty("family")
  public FamilyBrief family;
  @JsonProperty("owner")
  public User owner;
  @JsonProperty("family_user")
  public JoinedFamilyUser joinedFamilyUser;

  public JoinedFamilyListItemInfo(FamilyBrief family, User owner,
      JoinedFamilyUser joinedFamilyUser) {
    this.family = family;
    this.owner = owner;
    this.joinedFamilyUser = joinedFamilyUser;
  }

  // defaults-mask constructor: each set bit replaces the matching argument with null
  public JoinedFamilyListItemInfo(FamilyBrief family, User owner,
      JoinedFamilyUser joinedFamilyUser, int i,
      DefaultConstructorMarker marker) {
    // Example: i = 2 keeps family and joinedFamilyUser but drops owner.
    this((i & 1) != 0 ? (FamilyBrief) null : family, (i & 2) != 0 ? (User) null : owner,
        (i & 4) != 0 ? (JoinedFamilyUser) null : joinedFamilyUser);
  }

  public JoinedFamilyListItemInfo() {
    // Mask 7 sets all three bits, so every field starts null.
    this(null, null, null, 7, null);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    // family and joinedFamilyUser use a 1/0 presence int before their data, while owner goes
    // through writeParcelable, which records its own null marker; the creator must read each one
    // in its matching way.
    if (this.family != null) {
      parcel.writeInt(1);
      this.family.writeToParcel(parcel, 0);
    } else {
      parcel.writeInt(0);
    }
    parcel.writeParcelable(this.owner, flags);
    if (this.joinedFamilyUser != null) {
      parcel.writeInt(1);
      this.joinedFamilyUser.writeToParcel(parcel, 0);
    } else {
      parcel.writeInt(0);
    }
  }

  public static final class JoinedFamilyListItemInfoCreator
      implements android.os.Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "in");

      FamilyBrief familyBrief = null;

      if (parcel.readInt() != 0) {
        familyBrief = (FamilyBrief) FamilyBrief.CREATOR.createFromParcel(parcel);
      }
      // Read with readParcelable to match the writeParcelable call used for owner; the class
      // loader passed here is used to find the User class named in the Parcel.
      User user = (User) parcel.readParcelable(JoinedFamilyListItemInfo.class.getClassLoader());

      JoinedFamilyUser joinedFamilyUser = null;
      if (parcel.readInt() != 0) {
        joinedFamilyUser = (JoinedFamilyUser) JoinedFamilyUser.CREATOR.createFromParcel(parcel);
      }
      return new JoinedFamilyListItemInfo(familyBrief, user, joinedFamilyUser);
    }

    @Override
    public final Object[] newArray(int i) {
      return new JoinedFamilyListItemInfo[i];
    }
  }
}
