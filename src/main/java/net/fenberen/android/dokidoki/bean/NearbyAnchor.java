/*
 * Carries a single count from the count JSON key and parcels it as one int, which the Parcel
 * constructor called by CREATOR reads back.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NearbyAnchor implements Parcelable {

    @JsonProperty("count")
    public int count;

    public NearbyAnchor() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This int is the whole parcel form, so the constructor's single readInt must stay in step
        // with it.
        dest.writeInt(this.count);
    }

    protected NearbyAnchor(Parcel in) {
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<NearbyAnchor> CREATOR = new Parcelable.Creator<NearbyAnchor>() {
        @Override
        public NearbyAnchor createFromParcel(Parcel source) {
            return new NearbyAnchor(source);
        }

        @Override
        public NearbyAnchor[] newArray(int size) {
            return new NearbyAnchor[size];
        }
    };
}
