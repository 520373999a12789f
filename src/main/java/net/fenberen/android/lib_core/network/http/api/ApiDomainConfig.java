package net.fenberen.android.lib_core.network.http.api;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Server-side rules that move API paths to other domains (url patterns) and the domains whose
 * cookies must be set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDomainConfig {

    /**
     * Null when the server omits the key; unknown keys are ignored by the class annotation.
     */
    @JsonProperty("url_patterns")
    public List<ApiDomainUrlPattern> urlPatterns;

    @JsonProperty("cookies")
    public List<ApiDomainCookie> cookies;

    /**
     * A config is usable when it carries at least one pattern or cookie domain.
     */
    public static boolean isVaid(ApiDomainConfig config) {
        // Null lists and empty lists count alike; neither list filled means invalid.
        return config != null && ((config.urlPatterns != null && !config.urlPatterns.isEmpty())
                || (config.cookies != null && !config.cookies.isEmpty()));
    }
}
