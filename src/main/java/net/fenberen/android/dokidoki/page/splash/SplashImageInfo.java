/*
 * Holds one splash image entry mapped by Jackson from JSON. It carries a display window as
 * timestamp strings, a duration, a priority, clickable rectangles and an optional daily hour
 * range. The presenter uses isValid and the special-time checks to choose which image to show, and
 * the class can travel through a Parcel.
 */
package net.fenberen.android.dokidoki.page.splash;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.util.TimeFormatUtils;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.StringUtils;

public class SplashImageInfo implements Parcelable {
    @JsonProperty("id")
    public long id;
    @JsonProperty("image_url")
    public ImageInfo imageInfo;
    @JsonProperty("start_timestamp")
    public String startTimeStamp;
    @JsonProperty("end_timestamp")
    public String endTimeStamp;
    @JsonProperty("duration")
    public int duration;
    @JsonProperty("priority")
    public int priority;
    @JsonProperty("items")
    public List<ClickRect>  clickRectList;
    @JsonProperty("special_start_time")
    public String specialStartTime;
    @JsonProperty("special_end_time")
    public String specialEndTime;

    /**
     * Checks presence only: a valid image, two non-empty timestamp strings and a positive
     * duration. The timestamps are parsed later, in the presenter's chooseBestImage.
     */
    public static boolean isValid(SplashImageInfo imageInfo) {
        return imageInfo != null && ImageInfo.isValid(imageInfo.imageInfo)
                && !StringUtils.isEmpty(imageInfo.startTimeStamp)
                && !StringUtils.isEmpty(imageInfo.endTimeStamp)
                && imageInfo.duration > 0;
    }

    public boolean hasSpecialTime() {
        if (!TextUtils.isEmpty(specialStartTime) && !TextUtils.isEmpty(specialEndTime)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when either hour string is missing, or when a string cannot be parsed as an
     * integer, which the catch handles.
     */
    public boolean isInSpecialTime() {
        if (!hasSpecialTime()) {
            return false;
        }
        int now = TimeFormatUtils.getCurrentHour();
        try {
            int start = Integer.valueOf(this.specialStartTime);
            int end = Integer.valueOf(this.specialEndTime);
            // When start ≤ end the window covers [start, end) within one day; for example, 9 and
            // 17 match the hours 9 through 16, and equal values never match.
            if (start <= end) {
                return now >= start && now < end;
            } else {
                // When start > end the window wraps past midnight; for example, 22 and 6 match the
                // hours 22, 23 and 0 through 5.
                return now < end || now >= start;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public SplashImageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read values in exactly this order and with the same types.
        dest.writeParcelable(this.imageInfo, flags);
        dest.writeString(this.startTimeStamp);
        dest.writeString(this.endTimeStamp);
        dest.writeInt(this.duration);
        dest.writeInt(this.priority);
        dest.writeTypedList(this.clickRectList);
    }

    protected SplashImageInfo(Parcel in) {
        this.imageInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        this.startTimeStamp = in.readString();
        this.endTimeStamp = in.readString();
        this.duration = in.readInt();
        this.priority = in.readInt();
        this.clickRectList = in.createTypedArrayList(ClickRect.CREATOR);
    }

    public static final Parcelable.Creator<SplashImageInfo> CREATOR = new Parcelable.Creator<SplashImageInfo>() {
        @Override
        public SplashImageInfo createFromParcel(Parcel source) {
            return new SplashImageInfo(source);
        }

        @Override
        public SplashImageInfo[] newArray(int size) {
            return new SplashImageInfo[size];
        }
    };
}
