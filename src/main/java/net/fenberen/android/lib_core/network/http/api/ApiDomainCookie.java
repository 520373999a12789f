package net.fenberen.android.lib_core.network.http.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A domain that needs the app's cookies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDomainCookie {

    /**
     * Null when the entry has no domain key.
     */
    @JsonProperty("domain")
    public String domain;
}
