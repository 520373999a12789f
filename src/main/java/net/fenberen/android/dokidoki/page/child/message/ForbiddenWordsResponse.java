/*
 * Wraps the list of forbidden-word rules found under the JSON key "forbidden_words". It moves
 * through a Parcel by writing each rule in ForbiddenWord's own parcel format and rebuilding the
 * rules with ForbiddenWord.CREATOR.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class ForbiddenWordsResponse implements Parcelable {
    @JsonProperty("forbidden_words")
    public List<ForbiddenWord> forbiddenWordList;
    public ForbiddenWordsResponse() {
    }
    public boolean isValid() {
        // True whenever at least one rule is present; it does not check whether any rule passes
        // its own validity check.
        return forbiddenWordList != null && forbiddenWordList.size() > 0;
    }
    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written by its own writeToParcel, which is why reading it back needs
        // ForbiddenWord.CREATOR.
        dest.writeTypedList(this.forbiddenWordList);
    }

    protected ForbiddenWordsResponse(Parcel in) {
        this.forbiddenWordList = in.createTypedArrayList(ForbiddenWord.CREATOR);
    }

    public static final Creator<ForbiddenWordsResponse> CREATOR = new Creator<ForbiddenWordsResponse>() {
        @Override
        public ForbiddenWordsResponse createFromParcel(Parcel source) {
            return new ForbiddenWordsResponse(source);
        }

        @Override
        public ForbiddenWordsResponse[] newArray(int size) {
            return new ForbiddenWordsResponse[size];
        }
    };
}
