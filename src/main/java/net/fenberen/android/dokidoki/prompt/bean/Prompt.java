package net.fenberen.android.dokidoki.prompt.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A server prompt: style "0" native alert, "1" prompt dialog, "2" follow dialog, shown after delay
 * seconds, with up to three buttons. action names what the prompt is about, for the click report.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Prompt {
    public String id;
    public String style;
    public String title;
    public String content;
    public int delay;
    /**
     * The JSON name is is_repeat; the other fields use their own names.
     */
    @JsonProperty("is_repeat")
    public int isRepeat;
    public List<PromptButton> buttons;
    public Action action;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Action {
        public String type;
        public String target;
    }

    /**
     * Only id and style are required. Buttons, action and texts may be null, so whoever reads them
     * checks first.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(style);
    }
}
