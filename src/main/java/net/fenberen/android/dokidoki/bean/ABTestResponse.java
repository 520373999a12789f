/*
 * Holds the single e_flags object that Jackson maps from a JSON response.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class ABTestResponse {
    @JsonProperty("e_flags")
    public EFlag eFlags;
}
