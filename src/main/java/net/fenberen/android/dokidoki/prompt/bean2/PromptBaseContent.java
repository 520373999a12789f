package net.fenberen.android.dokidoki.prompt.bean2;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of a prompt's content; which kind it is follows PromptInfo.type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromptBaseContent implements Parcelable {
    public String title;

    /**
     * There is no CREATOR here. Each subclass supplies its own and calls the Parcel constructor of
     * this class first.
     */
    public PromptBaseContent() {
    }

    protected PromptBaseContent(Parcel in) {
        this.title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
