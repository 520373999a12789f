/*
 * Wraps the prompt list returned by the server, mapped from the JSON key "list", and carries it
 * between components as a Parcelable typed list of PromptInfo.
 */
package net.fenberen.android.dokidoki.prompt.bean2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class RuntimePromptResponse implements Parcelable {
    @JsonProperty("list")
    public List<PromptInfo> promptInfoList;

    /**
     * False for a null or empty list and true once at least one prompt is present; the prompts
     * themselves are not checked.
     */
    public boolean isValid() {
        return promptInfoList != null && promptInfoList.size() > 0;
    }

    @Override
    public String toString() {
        // Produces the JSON text of the whole response through JacksonUtils.
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list; the Parcel constructor rebuilds it with PromptInfo.CREATOR in
        // the same order.
        dest.writeTypedList(this.promptInfoList);
    }

    public RuntimePromptResponse() {
    }

    protected RuntimePromptResponse(Parcel in) {
        this.promptInfoList = in.createTypedArrayList(PromptInfo.CREATOR);
    }

    public static final Parcelable.Creator<RuntimePromptResponse> CREATOR = new Parcelable.Creator<RuntimePromptResponse>() {
        @Override
        public RuntimePromptResponse createFromParcel(Parcel source) {
            return new RuntimePromptResponse(source);
        }

        @Override
        public RuntimePromptResponse[] newArray(int size) {
            return new RuntimePromptResponse[size];
        }
    };
}
