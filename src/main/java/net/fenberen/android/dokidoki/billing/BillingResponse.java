/*
 * Holds the backend's answer to a purchase verification: an error code that BillingManager
 * switches on, a message, an order id and the updated user. It binds from JSON through Jackson and
 * can be passed in a Parcel. toString writes it back out as JSON, which BillingManager logs as
 * server_result.
 */
package net.fenberen.android.dokidoki.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;
import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * 返回码：0表示成功，非0表示失败，失败信息在err_msg里
 */
public class BillingResponse implements Parcelable {

    @JsonProperty("err_code")
    public int mErrorCode;

    @JsonProperty("err_msg")
    public String mErrorMsg;

    @JsonProperty("order_id")
    public String mOrderId;

    @JsonProperty("user")
    public User mUser;

    public BillingResponse() {
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    // parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the int, two strings and the user in this exact order, so
        // both must change together; the user is read back with User's class loader.
        dest.writeInt(this.mErrorCode);
        dest.writeString(this.mErrorMsg);
        dest.writeString(this.mOrderId);
        dest.writeParcelable(this.mUser, flags);
    }

    protected BillingResponse(Parcel in) {
        this.mErrorCode = in.readInt();
        this.mErrorMsg = in.readString();
        this.mOrderId = in.readString();
        this.mUser = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<BillingResponse> CREATOR = new Creator<BillingResponse>() {
        @Override
        public BillingResponse createFromParcel(Parcel source) {
            return new BillingResponse(source);
        }

        @Override
        public BillingResponse[] newArray(int size) {
            return new BillingResponse[size];
        }
    };
}
