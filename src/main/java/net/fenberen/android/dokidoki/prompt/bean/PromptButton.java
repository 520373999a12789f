package net.fenberen.android.dokidoki.prompt.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A prompt button: type 1 opens openUrl and runs its events; uiType 0 cancel style, 1 confirm
 * style, 2 text link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptButton {
    public String id;
    public String name;
    public int type;
    /**
     * ui_type and open_url map from snake-case JSON names; the other fields keep theirs.
     */
    @JsonProperty("ui_type")
    public int uiType;
    @JsonProperty("open_url")
    public String openUrl;
    public List<PromptButtonEvent> events;
}
