/*
 * Holds a batch of special lucky bags as a Parcelable so it can pass through Android Parcels; the
 * icon layout's updateFromList appends its entries to the pending bags.
 */
package net.fenberen.android.dokidoki.live.luckybag;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import net.fenberen.android.dokidoki.api.websocket.SocketMessageData;

public class SpecialLuckyBagList implements Parcelable {
    public List<SocketMessageData> special_lucky_bags;

    public SpecialLuckyBagList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list as a marker, so createTypedArrayList reads null back
        // rather than an empty list.
        dest.writeTypedList(this.special_lucky_bags);
    }

    protected SpecialLuckyBagList(Parcel in) {
        // Must read exactly what writeToParcel wrote, using SocketMessageData's CREATOR for each
        // element.
        this.special_lucky_bags = in.createTypedArrayList(SocketMessageData.CREATOR);
    }

    public static final Parcelable.Creator<SpecialLuckyBagList> CREATOR = new Parcelable.Creator<SpecialLuckyBagList>() {
        @Override
        public SpecialLuckyBagList createFromParcel(Parcel source) {
            return new SpecialLuckyBagList(source);
        }

        @Override
        public SpecialLuckyBagList[] newArray(int size) {
            return new SpecialLuckyBagList[size];
        }
    };
}
