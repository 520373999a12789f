/*
 * Jackson binding target for the list of report choices under the JSON key "choices".
 */
package net.fenberen.android.dokidoki.bean;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@Keep
public class ReportAbuse {

    @JsonProperty("choices")
    public ArrayList<ReportAbuseChoice> choices;
}
