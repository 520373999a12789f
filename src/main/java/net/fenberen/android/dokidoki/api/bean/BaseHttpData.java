package net.fenberen.android.dokidoki.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of the "data" objects answered to ApiClient requests. A request whose answer carries nothing
 * the caller reads is parsed into this class itself.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseHttpData implements Parcelable {

    /**
     * Jackson needs this no-argument constructor; with ignoreUnknown every field of the answer is
     * dropped without error.
     */
    public BaseHttpData() {
    }

    /**
     * Nothing is read here because writeToParcel writes nothing; a subclass must read its fields
     * in the order it writes them.
     */
    protected BaseHttpData(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<BaseHttpData> CREATOR = new Parcelable.Creator<BaseHttpData>() {
        @Override
        public BaseHttpData createFromParcel(Parcel source) {
            return new BaseHttpData(source);
        }

        @Override
        public BaseHttpData[] newArray(int size) {
            return new BaseHttpData[size];
        }
    };
}
