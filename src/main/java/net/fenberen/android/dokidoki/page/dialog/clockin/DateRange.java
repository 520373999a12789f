/*
 * Holds the start and end date strings of a clock-in period. Jackson fills it, and
 * ClockInDateInfoBean parcels it through writeParcelable. The end date is written before the start
 * date, and the Parcel constructor reads them in that same order.
 */
package net.fenberen.android.dokidoki.page.dialog.clockin;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DateRange implements Parcelable{
    /**
     * end_date : string
     * start_date : string
     */

    @JsonProperty("end_date")
    public String endDate;
    @JsonProperty("start_date")
    public String startDate;

    @JsonCreator
    public DateRange() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.endDate);
        dest.writeString(this.startDate);
    }

    /**
     * Both values go through readString, so a date written as null comes back as null.
     */
    protected DateRange(Parcel in) {
        this.endDate = in.readString();
        this.startDate = in.readString();
    }

    public static final Creator<DateRange> CREATOR = new Creator<DateRange>() {
        @Override
        public DateRange createFromParcel(Parcel source) {
            return new DateRange(source);
        }

        @Override
        public DateRange[] newArray(int size) {
            return new DateRange[size];
        }
    };
}
