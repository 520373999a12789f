/*
 * Holds a new-user gift schedule from JSON: counters, a text, and four gift lists for the first,
 * second and third day plus a fixed surprise list. The parcel form writes the scalar fields and
 * then the four lists in order. The Parcel constructor reads them back in that same order,
 * rebuilding each list through NewUserGift.CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class NewUserGiftList implements Parcelable {

    @JsonProperty("count")
    public int giftCount;
    @JsonProperty("current_day")
    public int currentDay;
    /**
     * The Java name differs from the JSON key; the value comes from item_seconds.
     */
    @JsonProperty("item_seconds")
    public int nextGiftTimes;
    @JsonProperty("fixed_surprise_text")
    public String text;


    @JsonProperty(value = "first_day")
    public List<NewUserGift> firstDay;
    @JsonProperty("second_day")
    public List<NewUserGift> secondDay;
    @JsonProperty("third_day")
    public List<NewUserGift> thirdDay;
    @JsonProperty("fixed_surprise")
    public List<NewUserGift> surprise;

    @JsonCreator
    public NewUserGiftList() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.giftCount);
        dest.writeInt(this.currentDay);
        dest.writeInt(this.nextGiftTimes);
        dest.writeString(this.text);
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null, so a missing day stays null rather than becoming empty.
        dest.writeTypedList(this.firstDay);
        dest.writeTypedList(this.secondDay);
        dest.writeTypedList(this.thirdDay);
        dest.writeTypedList(this.surprise);
    }

    protected NewUserGiftList(Parcel in) {
        this.giftCount = in.readInt();
        this.currentDay = in.readInt();
        this.nextGiftTimes = in.readInt();
        this.text = in.readString();
        // The four lists must be read in the order they were written, or gifts land on the wrong
        // day.
        this.firstDay = in.createTypedArrayList(NewUserGift.CREATOR);
        this.secondDay = in.createTypedArrayList(NewUserGift.CREATOR);
        this.thirdDay = in.createTypedArrayList(NewUserGift.CREATOR);
        this.surprise = in.createTypedArrayList(NewUserGift.CREATOR);
    }

    public static final Parcelable.Creator<NewUserGiftList> CREATOR = new Parcelable.Creator<NewUserGiftList>() {
        @Override
        public NewUserGiftList createFromParcel(Parcel source) {
            return new NewUserGiftList(source);
        }

        @Override
        public NewUserGiftList[] newArray(int size) {
            return new NewUserGiftList[size];
        }
    };
}
