/*
 * A parcelable wrapper around one ChargeBonusInfo, written and read as a nested Parcelable so the
 * info's own parcel code handles its contents.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeBonusResponse implements Parcelable {

    public ChargeBonusInfo first_second_deposit_info;

    public ChargeBonusResponse() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.first_second_deposit_info, flags);
    }

    protected ChargeBonusResponse(Parcel in) {
        // The class loader of ChargeBonusInfo lets readParcelable find that type's CREATOR; a null
        // field written by writeParcelable is read back as null.
        this.first_second_deposit_info = in.readParcelable(ChargeBonusInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ChargeBonusResponse> CREATOR = new Parcelable.Creator<ChargeBonusResponse>() {
        @Override
        public ChargeBonusResponse createFromParcel(Parcel source) {
            return new ChargeBonusResponse(source);
        }

        @Override
        public ChargeBonusResponse[] newArray(int size) {
            return new ChargeBonusResponse[size];
        }
    };
}
