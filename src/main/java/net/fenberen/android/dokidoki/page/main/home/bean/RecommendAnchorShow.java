/*
 * A Show with an extra integer rank that is carried through a Parcel and used to order shows from
 * highest rank to lowest.
 */
package net.fenberen.android.dokidoki.page.main.home.bean;

import android.os.Parcel;

import net.fenberen.android.dokidoki.bean.Show;

public class RecommendAnchorShow extends Show implements Comparable<RecommendAnchorShow> {

    public int rank;       //排序

    public RecommendAnchorShow() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // rank is written after everything Show writes, so the Parcel constructor must read it
        // only after super(in) has used up the Show fields.
        dest.writeInt(this.rank);
    }

    protected RecommendAnchorShow(Parcel in) {
        super(in);
        this.rank = in.readInt();
    }

    public static final Creator<RecommendAnchorShow> CREATOR = new Creator<RecommendAnchorShow>() {
        @Override
        public RecommendAnchorShow createFromParcel(Parcel source) {
            return new RecommendAnchorShow(source);
        }

        @Override
        public RecommendAnchorShow[] newArray(int size) {
            return new RecommendAnchorShow[size];
        }
    };

    @Override
    public int compareTo(RecommendAnchorShow another) {
        // Orders by rank, highest first: rank 5 against rank 3 returns -1, so sorting puts 5
        // first. A null argument also returns -1, placing this show before null.
        if (another == null) {
            return -1;
        }
        if (this.rank > another.rank) {
            return -1;
        } else if (this.rank < another.rank) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
