/*
 * Describes one lottery draw within a day: a ctime string, the counts times and credits, a
 * rewardType code and a nullable list of LotteryHistoryReward, each bound to its JSON key.
 * Parceling writes the string, the three ints, a 1/0 presence flag and then the rewards.
 * ParcelCreator reads them back in that order, using LotteryHistoryReward.CREATOR for each reward.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LotteryHistoryByTime implements Parcelable {
    @JsonProperty("ctime")
    public String ctime;
    @JsonProperty("times")
    public int times;
    @JsonProperty("credits")
    public int credits;
    @JsonProperty("reward_type")
    public int rewardType;
    @JsonProperty("rewards")
    public ArrayList<LotteryHistoryReward> rewards;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    /**
     * Only ctime is null-checked; the rewards list may be null, and the ints are stored as given.
     */
    public LotteryHistoryByTime(String ctime, int times, int credits, int rewardType, ArrayList<LotteryHistoryReward> rewards) {
        Intrinsics.checkParameterIsNotNull(ctime, "ctime");
        this.ctime = ctime;
        this.times = times;
        this.credits = credits;
        this.rewardType = rewardType;
        this.rewards = rewards;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LotteryHistoryByTime(String ctime, int times, int credits, int rewardType, ArrayList rewards, int mask, DefaultConstructorMarker marker) {
        // Example: mask 18, which is 16 + 2, zeroes times and nulls rewards, while ctime, credits
        // and rewardType keep the values passed in.
        this((mask & 1) != 0 ? "" : ctime,
                (mask & 2) != 0 ? 0 : times,
                (mask & 4) != 0 ? 0 : credits,
                (mask & 8) != 0 ? 0 : rewardType,
                (mask & 16) != 0 ? null : rewards);
    }

    public LotteryHistoryByTime() {
        // Mask 31 is 1+2+4+8+16 and sets every bit, so all five fields take their defaults: "",
        // three zeros and a null list.
        this((String)null, 0, 0, 0, (ArrayList)null, 31, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.ctime);
        parcel.writeInt(this.times);
        parcel.writeInt(this.credits);
        parcel.writeInt(this.rewardType);
        // The list is written after the four scalar fields, so the reader must take those first. A
        // null list writes only the 0 flag.
        Collection rewards = (Collection)this.rewards;
        if(rewards != null) {
            parcel.writeInt(1);
            parcel.writeInt(rewards.size());

            Iterator iterator = rewards.iterator();
            while(iterator.hasNext()) {
                LotteryHistoryReward reward = (LotteryHistoryReward)iterator.next();
                reward.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }

    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            String ctime = in.readString();
            int times = in.readInt();
            int credits = in.readInt();
            int rewardType = in.readInt();
            ArrayList list;
            // A nonzero flag means a size and that many rewards follow. A size of 0 yields an
            // empty but present list.
            if(in.readInt() != 0) {
                int count = in.readInt();
                list = new ArrayList(count);

                while(count != 0) {
                    LotteryHistoryReward reward = (LotteryHistoryReward)LotteryHistoryReward.CREATOR.createFromParcel(in);
                    list.add(reward);
                    --count;
                }

            } else {
                list = (ArrayList)null;
            }

            return new LotteryHistoryByTime(ctime, times, credits, rewardType, list);
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LotteryHistoryByTime[size]);
        }
    }
}
