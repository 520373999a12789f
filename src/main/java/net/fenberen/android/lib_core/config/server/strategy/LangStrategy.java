/*
 * Jackson-bound holder for the single channel_lang string, which is null when the key is absent.
 */
package net.fenberen.android.lib_core.config.server.strategy;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LangStrategy {
    @JsonProperty("channel_lang")
    private String channelLang;

    public String getChannelLang() {
        return channelLang;
    }

    public void setChannelLang(String channelLang) {
        this.channelLang = channelLang;
    }
}
