/*
 * Carries two JSON-mapped values, an int and a text string, and makes them Parcelable so they can
 * be passed between Android components in a bundle or intent.
 */
package net.fenberen.android.dokidoki.live.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AnchorAutoGreetData implements Parcelable {

    @JsonProperty("auto_sayhi")
    public int auto_sayhi;
    @JsonProperty("text")
    public String text;

    public AnchorAutoGreetData() {
    }

    protected AnchorAutoGreetData(Parcel in) {
        // Reads in the same order that writeToParcel writes, the int first and then the string;
        // changing only one side would misread the parcel.
        auto_sayhi = in.readInt();
        text = in.readString();
    }

    public static final Creator<AnchorAutoGreetData> CREATOR = new Creator<AnchorAutoGreetData>() {
        @Override
        public AnchorAutoGreetData createFromParcel(Parcel in) {
            return new AnchorAutoGreetData(in);
        }

        @Override
        public AnchorAutoGreetData[] newArray(int size) {
            return new AnchorAutoGreetData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(auto_sayhi);
        dest.writeString(text);
    }
}
