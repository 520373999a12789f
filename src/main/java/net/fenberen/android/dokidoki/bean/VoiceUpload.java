package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of a voice upload: where the uploaded recording can be played from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceUpload {

    /**
     * Null when the answer has no "voice_url".
     */
    @JsonProperty("voice_url")
    public String voiceUrl;

    public VoiceUpload() {
    }
}
