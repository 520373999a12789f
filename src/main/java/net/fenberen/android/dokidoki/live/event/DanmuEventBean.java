/*
 * Wraps a JSON "list" of DanmuBean items so a batch of danmu can be parsed by Jackson and passed
 * through a Parcel. Each element is written and read through DanmuBean's own Parcelable code.
 */
package net.fenberen.android.dokidoki.live.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DanmuEventBean implements Parcelable {

    @JsonProperty("list")
    public List<DanmuBean> list;

    @JsonCreator
    public DanmuEventBean() {

    }

    protected DanmuEventBean(Parcel in) {
        // Rebuilds the list with DanmuBean.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        list = in.createTypedArrayList(DanmuBean.CREATOR);
    }

    public static final Creator<DanmuEventBean> CREATOR = new Creator<DanmuEventBean>() {
        @Override
        public DanmuEventBean createFromParcel(Parcel in) {
            return new DanmuEventBean(in);
        }

        @Override
        public DanmuEventBean[] newArray(int size) {
            return new DanmuEventBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes each element through DanmuBean.writeToParcel, so the reading side must use
        // DanmuBean.CREATOR, as the Parcel constructor does.
        dest.writeTypedList(list);
    }
}
