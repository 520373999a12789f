/*
 * Holds the users under the JSON key knights; Keep stops code shrinking from stripping it.
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 骑士信息
 */

@Keep
public class PKKnightBean {

    @JsonProperty("knights")
    public List<User> knights;

}
