/*
 * Wraps a nullable list of AnchorDisplayReward, read from the JSON key anchor_display_reward, and
 * moves it through an Android Parcel. A presence flag precedes the list, so null and empty
 * round-trip as distinct values: null writes just 0, while an empty list writes 1 and then 0.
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

public final class LotteryAnchorDisplayData implements Parcelable {
    @JsonProperty("anchor_display_reward")
    public ArrayList<AnchorDisplayReward> anchorDisplayRewards;
    public static final Parcelable.Creator CREATOR = new ParcelCreator();

    public LotteryAnchorDisplayData(ArrayList<AnchorDisplayReward> anchorDisplayRewards) {
        this.anchorDisplayRewards = anchorDisplayRewards;
    }

    // Uses the default value for every argument whose bit is set in mask
    public LotteryAnchorDisplayData(ArrayList anchorDisplayRewards, int mask, DefaultConstructorMarker marker) {
        // Bit 1 makes the list default to null rather than to an empty list.
        this((mask & 1) != 0 ? null : anchorDisplayRewards);
    }

    public LotteryAnchorDisplayData() {
        // Mask 1 selects the default, so the no-argument form starts with a null list.
        this((ArrayList)null, 1, (DefaultConstructorMarker)null);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        Collection rewards = (Collection)this.anchorDisplayRewards;
        if(rewards != null) {
            // Flag 1 marks a present list, and the reader checks this flag before it reads a size.
            parcel.writeInt(1);
            parcel.writeInt(rewards.size());

            Iterator iterator = rewards.iterator();
            while(iterator.hasNext()) {
                AnchorDisplayReward reward = (AnchorDisplayReward)iterator.next();
                // Each reward writes its own fields right after the size, with flags 0, so
                // AnchorDisplayReward.CREATOR must read them back in the same order.
                reward.writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
    }

    public static final class ParcelCreator implements android.os.Parcelable.Creator {
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");
            ArrayList list;
            // Any nonzero flag means a list follows. Each pass of the loop lets
            // AnchorDisplayReward.CREATOR consume one element's bytes, counting down to zero.
            if(in.readInt() != 0) {
                int count = in.readInt();
                list = new ArrayList(count);

                while(count != 0) {
                    AnchorDisplayReward reward = (AnchorDisplayReward)AnchorDisplayReward.CREATOR.createFromParcel(in);
                    list.add(reward);
                    --count;
                }

            } else {
                list = (ArrayList)null;
            }

            return new LotteryAnchorDisplayData(list);
        }

        public final Object[] newArray(int size) {
            return (Object[])(new LotteryAnchorDisplayData[size]);
        }
    }
}
