package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One page of the users the current user has blocked; has_more 1 means another page follows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlockList {

    /**
     * The list is null when the answer has no users field, so check it before iterating.
     */
    @JsonProperty("users")
    public List<User> users;

    @JsonProperty("has_more")
    public int has_more;

    public BlockList() {
    }
}
