/*
 * Holds an anchor's credit totals, filled from JSON by Jackson through the field annotations and
 * passed between Android components as a Parcelable. writeToParcel writes the four longs in field
 * order. ParcelCreator reads them back in that same order through the four-argument constructor,
 * so the write and read sides must change together.
 */
package net.fenberen.android.dokidoki.page.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class AnchorCreditInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    @JsonProperty("total_received_credits")
    public long totalReceivedCredits;

    @JsonProperty("daily_total_received_credits")
    public long dailyTotalReceivedCredits;

    @JsonProperty("total_received_credits_starlight")
    public long totalReceivedCreditsStarlight;

    @JsonProperty("exp_to_level_up")
    public long expToLevelUp;

    public AnchorCreditInfo(long totalReceivedCredits, long dailyTotalReceivedCredits, long totalReceivedCreditsStarlight, long expToLevelUp) {
        this.totalReceivedCredits = totalReceivedCredits;
        this.dailyTotalReceivedCredits = dailyTotalReceivedCredits;
        this.totalReceivedCreditsStarlight = totalReceivedCreditsStarlight;
        this.expToLevelUp = expToLevelUp;
    }

    /**
     * Starts with every total at zero; Jackson needs this no-argument form before it sets the
     * annotated fields.
     */
    public AnchorCreditInfo() {
        this(0L, 0L, 0L, 0L);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(totalReceivedCredits);
        parcel.writeLong(dailyTotalReceivedCredits);
        parcel.writeLong(totalReceivedCreditsStarlight);
        parcel.writeLong(expToLevelUp);
    }

    public static final class ParcelCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so these four reads match the write order in
            // writeToParcel.
            return new AnchorCreditInfo(in.readLong(), in.readLong(), in.readLong(), in.readLong());
        }

        @Override
        public final Object[] newArray(int size) {
            return new AnchorCreditInfo[size];
        }
    }
}
