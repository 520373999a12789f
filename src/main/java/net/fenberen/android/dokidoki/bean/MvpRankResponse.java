package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The MVP ranking of a room's PK link, best first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MvpRankResponse {

    /**
     * Filled from the "mvp_list" key. It is null when that key is absent.
     */
    @JsonProperty("mvp_list")
    public List<User> users;

    public MvpRankResponse() {
    }
}
