package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The knights (top supporters) ranking of a room's PK link, best first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KnightRankResponse {

    /**
     * Filled from the "knights" key. It is null when that key is absent.
     */
    @JsonProperty("knights")
    public List<User> users;

    public KnightRankResponse() {
    }
}
