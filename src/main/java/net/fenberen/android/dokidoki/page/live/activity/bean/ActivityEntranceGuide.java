/*
 * Holds a description, a button label, a URL to open and a delay, bound from JSON by Jackson and
 * carried through Parcels with reads in the same order as writes.
 */
package net.fenberen.android.dokidoki.page.live.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ActivityEntranceGuide implements Parcelable {

    public static final Parcelable.Creator<ActivityEntranceGuide> CREATOR = new Parcelable.Creator<ActivityEntranceGuide>() {
        @Override
        public ActivityEntranceGuide createFromParcel(Parcel source) {
            return new ActivityEntranceGuide(source);
        }

        @Override
        public ActivityEntranceGuide[] newArray(int size) {
            return new ActivityEntranceGuide[size];
        }
    };

    @JsonProperty("description")
    public String description;

    /**
     * The JSON key button_name fills buttonText.
     */
    @JsonProperty("button_name")
    public String buttonText;

    @JsonProperty("open_url")
    public String openUrl;

    /**
     * Stored as given in the JSON; this class applies no unit.
     */
    @JsonProperty("delay")
    public float delay;

    public ActivityEntranceGuide() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four writes here and the four reads in the constructor must stay in the same order
        // and types, or a parcelled copy gets its fields swapped.
        dest.writeString(this.description);
        dest.writeString(this.buttonText);
        dest.writeString(this.openUrl);
        dest.writeFloat(this.delay);
    }

    protected ActivityEntranceGuide(Parcel in) {
        this.description = in.readString();
        this.buttonText = in.readString();
        this.openUrl = in.readString();
        this.delay = in.readFloat();
    }
}
