package net.fenberen.android.dokidoki.prompt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Something a prompt button does besides its url: type 2 opens the app's store page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptButtonEvent {
    /**
     * Only the number is kept; other JSON fields are dropped.
     */
    public int type;
}
