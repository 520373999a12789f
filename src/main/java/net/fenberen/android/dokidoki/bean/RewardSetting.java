/*
 * Holds one reward entry read from JSON by Jackson and passed between Android components as a
 * Parcelable. Jackson can build an instance through the public no-argument constructor, which
 * starts with empty strings and zeros, and then fill the annotated fields. The parcel reader goes
 * through the nine-argument constructor. writeToParcel and RewardSettingCreator share one field
 * order, which follows the constructor's parameters rather than the order the fields are declared
 * in.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RewardSetting implements Parcelable {
    @JsonProperty("background")
    public String background;
    @JsonProperty("bag_id")
    public int bagId;
    @JsonProperty("rate")
    public int rate;
    @JsonProperty("price")
    public int price;
    @JsonProperty("prize_count")
    public int prizeCount;
    @JsonProperty("prize_name")
    public String prizeName;
    @JsonProperty("prize_img_url")
    public String prizeImgUrl;
    @JsonProperty("anchor_reward")
    public int anchorReward;
    @JsonProperty("hour_rank_score")
    public int hourRankScore;

    /**
     * Rejects a null background, prizeName or prizeImgUrl through Intrinsics, which throws before
     * any field is set. The parameter order here, with prizeCount and price before rate, is the
     * order the parcel uses.
     */
    public RewardSetting(String background, int bagId, int prizeCount, int price, String prizeName, String prizeImgUrl, int rate, int hourRankScore, int anchorReward) {
        Intrinsics.checkNotNullParameter(background, "background");
        Intrinsics.checkNotNullParameter(prizeName, "prizeName");
        Intrinsics.checkNotNullParameter(prizeImgUrl, "prizeImgUrl");
        this.background = background;
        this.bagId = bagId;
        this.prizeCount = prizeCount;
        this.price = price;
        this.prizeName = prizeName;
        this.prizeImgUrl = prizeImgUrl;
        this.rate = rate;
        this.hourRankScore = hourRankScore;
        this.anchorReward = anchorReward;
    }

    public RewardSetting() {
        // The mask 511 is 1+2+4+…+256, so all nine bits are set and every argument is replaced by
        // its default. The null strings therefore become "" and never reach the null checks.
        this(null, 0, 0, 0, null, null, 0, 0, 0, 511, null);
    }

    public static final Parcelable.Creator CREATOR = new RewardSettingCreator();

    public static final class RewardSettingCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads in exactly the order writeToParcel writes. If a string read back is null, the
            // constructor's checks throw instead of building an object.
            return new RewardSetting(in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public final Object[] newArray(int size) {
            return new RewardSetting[size];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.background);
        parcel.writeInt(this.bagId);
        parcel.writeInt(this.prizeCount);
        parcel.writeInt(this.price);
        parcel.writeString(this.prizeName);
        parcel.writeString(this.prizeImgUrl);
        parcel.writeInt(this.rate);
        parcel.writeInt(this.hourRankScore);
        parcel.writeInt(this.anchorReward);
    }

    // Bits in mask select the default value for the matching argument
    public RewardSetting(String background, int bagId, int prizeCount, int price, String prizeName, String prizeImgUrl, int rate, int hourRankScore, int anchorReward, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // For example, a mask of 16 replaces only prizeName with "" and passes the other eight
        // arguments through unchanged.
        this((mask & 1) != 0 ? "" : background, (mask & 2) != 0 ? 0 : bagId, (mask & 4) != 0 ? 0 : prizeCount, (mask & 8) != 0 ? 0 : price, (mask & 16) != 0 ? "" : prizeName, (mask & 32) != 0 ? "" : prizeImgUrl, (mask & 64) != 0 ? 0 : rate, (mask & 128) != 0 ? 0 : hourRankScore, (mask & 256) != 0 ? 0 : anchorReward);
    }
}
