/*
 * Wraps a list of RecommendAnchorShow so the whole list can travel through a Parcel as a single
 * object.
 */
package net.fenberen.android.dokidoki.page.main.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecommendAnchorShowList implements Parcelable {

    public List<RecommendAnchorShow> list;

    public RecommendAnchorShowList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each element. The Parcel constructor rebuilds
        // them with RecommendAnchorShow.CREATOR, so both sides must use that element type. A null
        // list is written as -1 and reads back as null.
        dest.writeTypedList(this.list);
    }

    protected RecommendAnchorShowList(Parcel in) {
        this.list = in.createTypedArrayList(RecommendAnchorShow.CREATOR);
    }

    public static final Parcelable.Creator<RecommendAnchorShowList> CREATOR = new Parcelable.Creator<RecommendAnchorShowList>() {
        @Override
        public RecommendAnchorShowList createFromParcel(Parcel source) {
            return new RecommendAnchorShowList(source);
        }

        @Override
        public RecommendAnchorShowList[] newArray(int size) {
            return new RecommendAnchorShowList[size];
        }
    };
}
