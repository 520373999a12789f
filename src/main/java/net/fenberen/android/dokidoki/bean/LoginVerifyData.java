/*
 * Wraps a single verified flag, read from the JSON key verified into a private field and carried
 * through an Android Parcel as one int.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginVerifyData implements Parcelable {

    public static final Creator<LoginVerifyData> CREATOR = new Creator<LoginVerifyData>() {
        @Override
        public LoginVerifyData createFromParcel(Parcel in) {
            return new LoginVerifyData(in);
        }

        @Override
        public LoginVerifyData[] newArray(int size) {
            return new LoginVerifyData[size];
        }
    };
    @JsonProperty("verified")
    private int verified;

    /**
     * Leaves verified at 0, which isVerified reports as false.
     */
    public LoginVerifyData() {
    }

    protected LoginVerifyData(Parcel in) {
        this.verified = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(verified);
    }

    /**
     * Only the exact value 1 counts; 0, 2 or -1 all give false.
     */
    public boolean isVerified() {
        return verified == 1;
    }
}
