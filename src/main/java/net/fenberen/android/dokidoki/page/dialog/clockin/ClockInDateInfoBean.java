/*
 * Holds one week of clock-in data that Jackson fills through the snake_case property names, and
 * passes it between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must handle the fields in the same order: the date range, three ints, three strings, a presence
 * flag with the reward list, then anniversary. isValid accepts a bean only when the bean and its
 * reward list are non-null and the list has the size checked in Companion.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public final class ClockInDateInfoBean implements Parcelable {
    /**
     * Single shared instance that the static isValid delegates to.
     */
    public static final Companion Companion = new Companion();
    /**
     * Declared with the raw Parcelable.Creator type, so createFromParcel returns Object and
     * callers must cast the result.
     */
    public static final Parcelable.Creator CREATOR = new Creator();

    @JsonProperty("date_range")
    public DateRange dateRange;
    @JsonProperty("has_signed")
    public int hasSigned;
    @JsonProperty("sign_in_days")
    public int signInDays;
    @JsonProperty("today_reward_index")
    public int todayRewardIndex;
    @JsonProperty("message")
    public String message;
    @JsonProperty("show_id")
    public String showId;
    @JsonProperty("room_id")
    public String roomId;
    @JsonProperty("rewards")
    public List<RewardsItem> rewards;
    @JsonProperty("anniversary")
    public int anniversary;

    public ClockInDateInfoBean(DateRange dateRange, int hasSigned, int signInDays, int todayRewardIndex, String message,
            String showId, String roomId, List<RewardsItem> rewards, int anniversary) {
        this.dateRange = dateRange;
        this.hasSigned = hasSigned;
        this.signInDays = signInDays;
        this.todayRewardIndex = todayRewardIndex;
        this.message = message;
        this.showId = showId;
        this.roomId = roomId;
        this.rewards = rewards;
        this.anniversary = anniversary;
    }

    /**
     * Sets every reference field to null and every int to 0, so any field not assigned afterwards
     * keeps one of those values.
     */
    public ClockInDateInfoBean() {
        this(null, 0, 0, 0, null, null, null, null, 0);
    }

    public static final boolean isValid(ClockInDateInfoBean data) {
        return Companion.isValid(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeParcelable records the class name before the fields, which is why the reader passes
        // a class loader to readParcelable. A null dateRange is written as null and read back as
        // null.
        parcel.writeParcelable(dateRange, flags);
        parcel.writeInt(hasSigned);
        parcel.writeInt(signInDays);
        parcel.writeInt(todayRewardIndex);
        parcel.writeString(message);
        parcel.writeString(showId);
        parcel.writeString(roomId);
        List<RewardsItem> rewards = this.rewards;
        // The 1/0 marker lets the reader tell a null list from an empty one. For example, two
        // items write 1, then 2, then each item's five values.
        if (rewards != null) {
            parcel.writeInt(1);
            parcel.writeInt(rewards.size());
            for (RewardsItem item : rewards) {
                // Items are written without a class name, so the reader must rebuild them with
                // RewardsItem.CREATOR and not with readParcelable.
                item.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
        parcel.writeInt(anniversary);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            DateRange dateRange = (DateRange) parcel.readParcelable(ClockInDateInfoBean.class.getClassLoader());
            int hasSigned = parcel.readInt();
            int signInDays = parcel.readInt();
            int todayRewardIndex = parcel.readInt();
            String message = parcel.readString();
            String showId = parcel.readString();
            String roomId = parcel.readString();
            ArrayList<RewardsItem> rewards;
            // Mirrors the marker from writeToParcel: 0 means the list was null, and any other
            // value means a size follows.
            if (parcel.readInt() != 0) {
                int size = parcel.readInt();
                rewards = new ArrayList<>(size);
                // Counts size down to zero and reads one item per pass. A size of 0 gives an empty
                // list, not null.
                for (; size != 0; size--) {
                    rewards.add(RewardsItem.CREATOR.createFromParcel(parcel));
                }
            } else {
                rewards = null;
            }
            int anniversary = parcel.readInt();
            // Every value is read before the object is built, in the order it was written.
            return new ClockInDateInfoBean(dateRange, hasSigned, signInDays, todayRewardIndex, message, showId, roomId, rewards, anniversary);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ClockInDateInfoBean[size];
        }
    }

    public static final class Companion {
        private Companion() {}

        // valid only when the reward list holds exactly seven days
        public final boolean isValid(ClockInDateInfoBean data) {
            // A null bean or a null reward list makes the bean invalid instead of throwing.
            if (data != null && data.rewards != null) {
                return data.rewards.size() == 7;
            }
            return false;
        }
    }
}
