/*
 * Holds the short_url value from JSON; @Keep stops shrinking from removing it.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class ShareUrl {

    @JsonProperty("short_url")
    public String shortUrl;
}
