/*
 * Holds one URL string under the JSON key "default". Because "default" is a Java keyword, the key
 * maps to the field defaultUrl. The object can be parcelled, printed through JacksonUtils, and
 * checked with isValid before use.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class RecordUrlInfo implements Parcelable {

    @JsonProperty("default")
    public String defaultUrl;

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RecordUrlInfo() {
    }

    public static boolean isValid(RecordUrlInfo recordUrlInfo) {
        // Valid only when the holder is non-null and StringUtils.isEmpty returns false for
        // defaultUrl; a null holder short-circuits before the string is examined.
        if (recordUrlInfo != null && !StringUtils.isEmpty(recordUrlInfo.defaultUrl)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.defaultUrl);
    }

    protected RecordUrlInfo(Parcel in) {
        this.defaultUrl = in.readString();
    }

    public static final Parcelable.Creator<RecordUrlInfo> CREATOR = new Parcelable.Creator<RecordUrlInfo>() {
        @Override
        public RecordUrlInfo createFromParcel(Parcel source) {
            return new RecordUrlInfo(source);
        }

        @Override
        public RecordUrlInfo[] newArray(int size) {
            return new RecordUrlInfo[size];
        }
    };
}
