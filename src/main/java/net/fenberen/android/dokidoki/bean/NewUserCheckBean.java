/*
 * Carries one int flag read from the is_new JSON key and passes it between components as a single
 * parceled int.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NewUserCheckBean implements Parcelable {

    @JsonProperty("is_new")
    public int isNew;

    /**
     * Marks this no-argument constructor as the one Jackson calls before it sets fields from JSON.
     */
    @JsonCreator
    public NewUserCheckBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isNew);
    }

    protected NewUserCheckBean(Parcel in) {
        this.isNew = in.readInt();
    }

    public static final Parcelable.Creator<NewUserCheckBean> CREATOR = new Parcelable.Creator<NewUserCheckBean>() {
        @Override
        public NewUserCheckBean createFromParcel(Parcel source) {
            return new NewUserCheckBean(source);
        }

        @Override
        public NewUserCheckBean[] newArray(int size) {
            return new NewUserCheckBean[size];
        }
    };
}
