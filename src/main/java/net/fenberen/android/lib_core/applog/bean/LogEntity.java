/*
 * Forms one upload body: the shared LogHeader plus a batch's decoded event array, written by
 * Jackson under "header" and "data".
 */
package net.fenberen.android.lib_core.applog.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

@Keep
public class LogEntity {
    @JsonProperty("header")
    public LogHeader mHeader;

    @JsonProperty("data")
    public Object mData;

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }
}
