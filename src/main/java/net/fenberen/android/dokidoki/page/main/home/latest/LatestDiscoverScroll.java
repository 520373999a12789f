/*
 * Parcelable JSON model holding the list of discovery sections read from the scrolls key. The
 * parcel carries only that list, written as a typed list and read back through
 * LatestDiscoverScrollBean.CREATOR.
 */
package net.fenberen.android.dokidoki.page.main.home.latest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LatestDiscoverScroll implements Parcelable {
    @JsonProperty("scrolls")
    public List<LatestDiscoverScrollBean> scrolls;

    /**
     * Jackson builds the object with this empty constructor and then fills the annotated public
     * field.
     */
    @JsonCreator
    public LatestDiscoverScroll(){
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.scrolls);
    }

    protected LatestDiscoverScroll(Parcel in) {
        // Reads the list in the form writeToParcel wrote it, so both sides must change together.
        this.scrolls = in.createTypedArrayList(LatestDiscoverScrollBean.CREATOR);
    }

    public static final Parcelable.Creator<LatestDiscoverScroll> CREATOR = new Parcelable.Creator<LatestDiscoverScroll>() {
        @Override
        public LatestDiscoverScroll createFromParcel(Parcel source) {
            return new LatestDiscoverScroll(source);
        }

        @Override
        public LatestDiscoverScroll[] newArray(int size) {
            return new LatestDiscoverScroll[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
