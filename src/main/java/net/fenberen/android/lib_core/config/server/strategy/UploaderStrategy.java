/*
 * Jackson-mapped holder for the uploader strategy, reading its single setting from the JSON key
 * qn.
 */
package net.fenberen.android.lib_core.config.server.strategy;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UploaderStrategy {
    @JsonProperty("qn")
    private String qn;

    public void setQN(String qn) {
        this.qn = qn;
    }

    public String getQN() {
        return this.qn;
    }
}
