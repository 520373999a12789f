/*
 * Wraps a batch of monitoring items with a log header, for JSON output under the header and data
 * keys and for parceling. A new instance gets a fresh header whose eFlag is read from stored
 * preferences, and its item list starts null. Parceling writes the header before the list, and the
 * parcel constructor reads them back in that order.
 */
package net.fenberen.android.dokidoki.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.applog.bean.LogHeader;
import net.fenberen.android.lib_core.preference.Preference;

public class MonitorData implements Parcelable{

    @JsonProperty("header")
    public LogHeader mHeader;

    @JsonProperty("data")
    List<MonitorDataItem> mMonitorDataItemList;

    public MonitorData(){
        mHeader = new LogHeader();
        // Passes an empty string as the default for when no eFlag is stored.
        mHeader.eFlag =  Preference.getString("eFlag", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mHeader, flags);
        dest.writeTypedList(this.mMonitorDataItemList);
    }

    protected MonitorData(Parcel in) {
        this.mHeader = in.readParcelable(LogHeader.class.getClassLoader());
        this.mMonitorDataItemList = in.createTypedArrayList(MonitorDataItem.CREATOR);
    }

    public static final Parcelable.Creator<MonitorData> CREATOR = new Parcelable.Creator<MonitorData>() {
        @Override
        public MonitorData createFromParcel(Parcel source) {
            return new MonitorData(source);
        }

        @Override
        public MonitorData[] newArray(int size) {
            return new MonitorData[size];
        }
    };
}
