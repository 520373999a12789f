package net.fenberen.android.lib_core.network.http.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A regular expression over request urls and its replacement.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDomainUrlPattern {

    /**
     * Either field is null when the entry omits its key.
     */
    @JsonProperty("pattern")
    public String pattern;

    @JsonProperty("replacement")
    public String replacement;
}
