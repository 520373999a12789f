/*
 * A parcelable holder for deposit bonus data: a status, two deposit numbers and a list of
 * ChargeBonus rewards for the first and for the second deposit. Fields go into the Parcel and come
 * back out in the same fixed order: three ints, then the two lists.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChargeBonusInfo implements Parcelable {
    public int deposit_status;
    public int first_deposit_number;
    public int second_deposit_number;

    public List<ChargeBonus> first_deposit_reward;
    public List<ChargeBonus> second_deposit_reward;

    public ChargeBonusInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deposit_status);
        dest.writeInt(this.first_deposit_number);
        dest.writeInt(this.second_deposit_number);
        // writeTypedList writes a size followed by each ChargeBonus; a null list is written as a
        // marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.first_deposit_reward);
        dest.writeTypedList(this.second_deposit_reward);
    }

    /**
     * Reads in write order; each reward list is rebuilt through ChargeBonus.CREATOR, so changing
     * ChargeBonus's parcel layout changes what these lists read back.
     */
    protected ChargeBonusInfo(Parcel in) {
        this.deposit_status = in.readInt();
        this.first_deposit_number = in.readInt();
        this.second_deposit_number = in.readInt();
        this.first_deposit_reward = in.createTypedArrayList(ChargeBonus.CREATOR);
        this.second_deposit_reward = in.createTypedArrayList(ChargeBonus.CREATOR);
    }

    public static final Parcelable.Creator<ChargeBonusInfo> CREATOR = new Parcelable.Creator<ChargeBonusInfo>() {
        @Override
        public ChargeBonusInfo createFromParcel(Parcel source) {
            return new ChargeBonusInfo(source);
        }

        @Override
        public ChargeBonusInfo[] newArray(int size) {
            return new ChargeBonusInfo[size];
        }
    };
}
