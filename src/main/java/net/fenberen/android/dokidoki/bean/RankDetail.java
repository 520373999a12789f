/*
 * Models one ranking entry: a user, a rank position, a score and two display sentences. Jackson
 * fills the public fields, the static isValid forwards to a companion check, and a hand-written
 * parcel layout lets entries travel inside RankContent lists through RankDetailCreator.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RankDetail implements Parcelable {

    public static final RankDetailCompanion Companion = new RankDetailCompanion(null);
    public static final Parcelable.Creator CREATOR = new RankDetailCreator();

    @JsonProperty("user")
    public User user;
    @JsonProperty("rank")
    public int rank;
    @JsonProperty("score")
    public int score;
    @JsonProperty("display_sentence")
    public String description;
    @JsonProperty("display_sentence_starlight")
    public String descriptionStarLight;

    public static final boolean isValid(RankDetail rankDetail) {
        return Companion.isValid(rankDetail);
    }

    public int describeContents() {
        return 0;
    }

    public static final class RankDetailCompanion {
        private RankDetailCompanion() {
        }

        public final boolean isValid(RankDetail rankDetail) {
            // An entry is valid only if it exists, has a user and has a rank of 0 or more. For
            // example, rank 0 with a user passes and rank -1 fails; score is never checked.
            return rankDetail != null && rankDetail.rank >= 0 && rankDetail.user != null;
        }

        public RankDetailCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The user is written with writeParcelable, which records its class so the creator can
        // restore it with readParcelable; the four remaining values follow in field order.
        parcel.writeParcelable(this.user, flags);
        parcel.writeInt(this.rank);
        parcel.writeInt(this.score);
        parcel.writeString(this.description);
        parcel.writeString(this.descriptionStarLight);
    }


    public static final class RankDetailCreator implements Parcelable.Creator {
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Java evaluates constructor arguments left to right, so these inline reads consume
            // the parcel in the same order writeToParcel wrote it.
            return new RankDetail((User) parcel.readParcelable(RankDetail.class.getClassLoader()), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString());
        }

        public final Object[] newArray(int i) {
            return new RankDetail[i];
        }
    }


    public RankDetail(User user, int rank, int score, String description, String descriptionStarLight) {
        this.user = user;
        this.rank = rank;
        this.score = score;
        this.description = description;
        this.descriptionStarLight = descriptionStarLight;
    }

    // Default-arguments constructor: each set bit of mask replaces the matching argument with its default.
    public RankDetail(User user, int rank, int score, String description, String descriptionStarLight, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : user,
                (mask & 2) != 0 ? 0 : rank,
                (mask & 4) != 0 ? 0 : score,
                (mask & 8) != 0 ? "" : description,
                (mask & 16) != 0 ? "" : descriptionStarLight);
    }

    public RankDetail() {
        // Mask 31 sets all five bits (1+2+4+8+16), so every passed argument is replaced by the
        // masked constructor's default.
        this(null, 0, 0, null, null, 31, null);
    }
}
