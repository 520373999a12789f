/*
 * Holds the recharge bonus data read from JSON: a promotion hint, the title, content and button
 * text of an alert, and a link. It is passed between Android components as a Parcelable. isValid
 * decides whether the alert can be shown, and the Parcel constructor reads the five strings back
 * in the order writeToParcel writes them.
 */
package net.fenberen.android.dokidoki.page.child.gold;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class RechargeBonusResponse implements Parcelable {
    @JsonProperty("display_promotion")
    String promotionHint;
    @JsonProperty("alert_title")
    String alertTitle;
    @JsonProperty("alert_content")
    String alertContent;
    @JsonProperty("alert_button_text")
    String alertBtnText;
    @JsonProperty("open_url")
    String openUrl;

    public boolean isValid() {
        // Only the three alert strings are checked. The promotion hint and the link may be empty
        // or null and the object still counts as valid. For example, a response with a title and
        // content but no button text is invalid.
        return !StringUtils.isEmpty(alertTitle) && !StringUtils.isEmpty(alertContent) && !StringUtils.isEmpty(alertBtnText);
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is hint, title, content, button text, link. The Parcel constructor reads in
        // exactly this sequence; a mismatch would shift the values into the wrong fields.
        dest.writeString(this.promotionHint);
        dest.writeString(this.alertTitle);
        dest.writeString(this.alertContent);
        dest.writeString(this.alertBtnText);
        dest.writeString(this.openUrl);
    }

    public RechargeBonusResponse() {
    }

    protected RechargeBonusResponse(Parcel in) {
        this.promotionHint = in.readString();
        this.alertTitle = in.readString();
        this.alertContent = in.readString();
        this.alertBtnText = in.readString();
        this.openUrl = in.readString();
    }

    public static final Parcelable.Creator<RechargeBonusResponse> CREATOR = new Parcelable.Creator<RechargeBonusResponse>() {
        @Override
        public RechargeBonusResponse createFromParcel(Parcel source) {
            return new RechargeBonusResponse(source);
        }

        @Override
        public RechargeBonusResponse[] newArray(int size) {
            return new RechargeBonusResponse[size];
        }
    };
}
