/*
 * Describes where a special lucky bag icon goes, as an alignment plus a list of sizes, and parcels
 * both fields in a fixed order.
 */
package net.fenberen.android.dokidoki.live.luckybag;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.page.live.activity.bean.ActivityEntranceAlignment;

public class SpecialLuckyBagPosition implements Parcelable {
    /**
     * The icon layout reads its horizontal and vertical parts: type picks the anchored edge and
     * isRatio picks a fraction or dp for the margin value.
     */
    public ActivityEntranceAlignment alignment;
    public List<Integer> size;

    public SpecialLuckyBagPosition() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.alignment, flags);
        // The field order, alignment then size, must match the reading constructor.
        dest.writeList(this.size);
    }

    protected SpecialLuckyBagPosition(Parcel in) {
        // The read order mirrors writeToParcel: alignment first, then the size list.
        this.alignment = in.readParcelable(ActivityEntranceAlignment.class.getClassLoader());
        // A new list is always assigned before filling, so size is never null after unparcelling.
        this.size = new ArrayList<Integer>();
        in.readList(this.size, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<SpecialLuckyBagPosition> CREATOR = new Parcelable.Creator<SpecialLuckyBagPosition>() {
        @Override
        public SpecialLuckyBagPosition createFromParcel(Parcel source) {
            return new SpecialLuckyBagPosition(source);
        }

        @Override
        public SpecialLuckyBagPosition[] newArray(int size) {
            return new SpecialLuckyBagPosition[size];
        }
    };
}
