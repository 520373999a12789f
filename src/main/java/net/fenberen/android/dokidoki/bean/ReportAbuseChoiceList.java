/*
 * Binds the JSON key "choices", the same key ReportAbuse uses, into a List of ReportAbuseChoice
 * that can also travel as a Parcelable.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ReportAbuseChoiceList implements Parcelable {

    @JsonProperty("choices")
    public List<ReportAbuseChoice> mReportAbuseChoiceList;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only parcelled value. createTypedArrayList with
        // ReportAbuseChoice.CREATOR rebuilds it, and returns null when a null list was written.
        dest.writeTypedList(this.mReportAbuseChoiceList);
    }

    public ReportAbuseChoiceList() {
    }

    protected ReportAbuseChoiceList(Parcel in) {
        this.mReportAbuseChoiceList = in.createTypedArrayList(ReportAbuseChoice.CREATOR);
    }

    public static final Parcelable.Creator<ReportAbuseChoiceList> CREATOR = new Parcelable.Creator<ReportAbuseChoiceList>() {
        @Override
        public ReportAbuseChoiceList createFromParcel(Parcel source) {
            return new ReportAbuseChoiceList(source);
        }

        @Override
        public ReportAbuseChoiceList[] newArray(int size) {
            return new ReportAbuseChoiceList[size];
        }
    };

}
