/*
 * One spin's server result: the angle the wheel stops at and the credits won.
 */
package net.fenberen.android.dokidoki.page.live.dialog;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public final class ShareLotteryRotaryBean {
    @JsonProperty("angle")
    public int angle;
    @JsonProperty("credits")
    public int credits;
}
