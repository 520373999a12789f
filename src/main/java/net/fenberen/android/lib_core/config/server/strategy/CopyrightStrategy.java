package net.fenberen.android.lib_core.config.server.strategy;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CopyrightStrategy {
    @JsonProperty("display")
    private int display;

    @JsonProperty("copyright_url")
    private String copyrightUrl;

    @JsonProperty("copyright_v")
    private String copyrightV;

    /**
     * An int, so a missing "delay_time" key gives 0.
     */
    @JsonProperty("delay_time")
    private int delayTime;

    public String getCopyrightUrl() {
        return copyrightUrl;
    }

    public String getCopyrightV() {
        return copyrightV;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public int getDisplay() {
        return display;
    }

    public void setCopyrightUrl(String copyrightUrl) {
        this.copyrightUrl = copyrightUrl;
    }

    public void setCopyrightV(String copyrightV) {
        this.copyrightV = copyrightV;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setDisplay(int display) {
        this.display = display;
    }
}
