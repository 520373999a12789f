package net.fenberen.android.dokidoki.page.splash;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A tappable region of a splash image with the url it opens. Edges are percentages (0..100) of
 * the image view, the same space SplashActivity maps touches into.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClickRect implements Parcelable {
    /**
     * Unknown JSON fields are ignored, and a missing edge stays 0.
     */
    @JsonProperty("left")
    public int left;
    @JsonProperty("top")
    public int top;
    @JsonProperty("right")
    public int right;
    @JsonProperty("bottom")
    public int bottom;
    @JsonProperty("open_url")
    public String openUrl;

    public ClickRect() {
    }

    /**
     * Usable with a url and a non-empty area.
     */
    public boolean isValid() {
        // A rect with equal edges (left 20, right 20) is invalid, though contains still accepts x
        // 20 for it.
        return !TextUtils.isEmpty(openUrl) && right > left && bottom > top;
    }

    /**
     * Edges are inclusive, e.g. a rect 0..50 contains x 0 and x 50.
     */
    public boolean contains(int x, int y) {
        // contains does not call isValid. With right below left no x passes, so only rects with
        // isValid true give a usable hit.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the same order the Parcel constructor reads them. Any field
        // added must go in at the same place in both.
        dest.writeInt(this.left);
        dest.writeInt(this.top);
        dest.writeInt(this.right);
        dest.writeInt(this.bottom);
        dest.writeString(this.openUrl);
    }

    protected ClickRect(Parcel in) {
        this.left = in.readInt();
        this.top = in.readInt();
        this.right = in.readInt();
        this.bottom = in.readInt();
        this.openUrl = in.readString();
    }

    public static final Parcelable.Creator<ClickRect> CREATOR = new Parcelable.Creator<ClickRect>() {
        @Override
        public ClickRect createFromParcel(Parcel source) {
            return new ClickRect(source);
        }

        @Override
        public ClickRect[] newArray(int size) {
            return new ClickRect[size];
        }
    };
}
