package net.fenberen.android.dokidoki.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Answer of adding or deleting a voice room image: the room's images in slot order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VoiceShareImageList {

    /**
     * Starts empty, so an answer without the field gives an empty list rather than null.
     */
    @JsonProperty("voice_share_image")
    public ArrayList<VoiceShareImage> voiceShareimageList = new ArrayList<>();

    public VoiceShareImageList() {
    }
}
