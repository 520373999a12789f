/*
 * Wraps a list of Show.DanmuBean items from the JSON key list and parcels it as a typed list,
 * which is rebuilt through Show.DanmuBean.CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DanmuEventBean implements Parcelable {

    @JsonProperty("list")
    public List<Show.DanmuBean> list;

    @JsonCreator
    public DanmuEventBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and reads back as null, not as an empty list.
        dest.writeTypedList(this.list);
    }

    protected DanmuEventBean(Parcel in) {
        this.list = in.createTypedArrayList(Show.DanmuBean.CREATOR);
    }

    public static final Parcelable.Creator<DanmuEventBean> CREATOR = new Parcelable.Creator<DanmuEventBean>() {
        @Override
        public DanmuEventBean createFromParcel(Parcel source) {
            return new DanmuEventBean(source);
        }

        @Override
        public DanmuEventBean[] newArray(int size) {
            return new DanmuEventBean[size];
        }
    };
}
