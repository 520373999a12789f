package net.fenberen.android.dokidoki.bean.base;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A paged response base class.
 */
public abstract class PagedResponse {
    /**
     * Mapped from the JSON key has_more; Java leaves it false when the key is missing.
     */
    @JsonProperty("has_more")
    public boolean hasMore;
}
