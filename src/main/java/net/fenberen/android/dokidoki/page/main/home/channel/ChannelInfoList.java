/*
 * Jackson target that turns the JSON "tabs" array into ChannelInfo objects. @Keep preserves it
 * through code shrinking.
 */
package net.fenberen.android.dokidoki.page.main.home.channel;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@Keep
public class ChannelInfoList {
    @JsonProperty("tabs")
    public ArrayList<ChannelInfo> channelInfoList;
}
