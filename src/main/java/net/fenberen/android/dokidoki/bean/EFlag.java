/*
 * Wraps a single e_flag string from JSON; @Keep guards the class against removal or renaming
 * during code shrinking.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

@Keep
public class EFlag {

    @JsonProperty("e_flag")
    public String eFlag;
}
