/*
 * Carries one int from the JSON key pk and passes it between Android components as a Parcelable
 * holding just that value.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class InviteSwitchBean implements Parcelable {
    /**
     * Jackson leaves this at 0 when the JSON has no pk key, so 0 cannot be told apart from an
     * absent value.
     */
    @JsonProperty("pk")
    public int pk;

    public InviteSwitchBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pk);
    }

    /**
     * Uses readInt to match the writeInt in writeToParcel.
     */
    protected InviteSwitchBean(Parcel in) {
        this.pk = in.readInt();
    }

    public static final Creator<InviteSwitchBean> CREATOR = new Creator<InviteSwitchBean>() {
        @Override
        public InviteSwitchBean createFromParcel(Parcel source) {
            return new InviteSwitchBean(source);
        }

        @Override
        public InviteSwitchBean[] newArray(int size) {
            return new InviteSwitchBean[size];
        }
    };
}
