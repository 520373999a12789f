package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.page.live.LiveCreditInfo;

/**
 * Pairs two nested objects from JSON, live credit info and a live user list, and parcels them one
 * after the other with writeParcelable. The Parcel constructor reads them in the same order,
 * passing each type's own class loader.
 */
public class LiveExtraInfoData implements Parcelable {

    @JsonProperty("credits_info")
    public LiveCreditInfo credits_info;

    @JsonProperty("user_info")
    public LiveUserList user_info;

    public LiveExtraInfoData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Credits are written before users, and this order must match the reads in the
        // constructor.
        dest.writeParcelable(this.credits_info, flags);
        dest.writeParcelable(this.user_info, flags);
    }

    protected LiveExtraInfoData(Parcel in) {
        // Each readParcelable gets the class loader of its own type so the stored class name can
        // be resolved; a field written as null comes back null.
        this.credits_info = in.readParcelable(LiveCreditInfo.class.getClassLoader());
        this.user_info = in.readParcelable(LiveUserList.class.getClassLoader());
    }

    public static final Creator<LiveExtraInfoData> CREATOR = new Creator<LiveExtraInfoData>() {
        @Override
        public LiveExtraInfoData createFromParcel(Parcel source) {
            return new LiveExtraInfoData(source);
        }

        @Override
        public LiveExtraInfoData[] newArray(int size) {
            return new LiveExtraInfoData[size];
        }
    };
}
