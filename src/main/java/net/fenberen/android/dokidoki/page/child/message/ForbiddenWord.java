/*
 * Holds one forbidden-word rule that Jackson reads from JSON: an integer type, plus a list of word
 * patterns taken from the "words" key. The two validity checks differ only in the type value they
 * accept. The object can be passed through a Parcel, and toString prints it as JSON.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class ForbiddenWord implements Parcelable {
    @JsonProperty("type")
    public int type;
    @JsonProperty("words")
    public List<String> regularExpForbiddenWordList;
    public ForbiddenWord() {
    }

    public boolean isValidChatForddenWord() {
        // Valid only for type 1 with at least one entry; a null or empty list fails even when the
        // type matches.
        return type == 1 && regularExpForbiddenWordList != null && regularExpForbiddenWordList.size() > 0;
    }

    public boolean isValidMsgForddenWord() {
        return type == 2 && regularExpForbiddenWordList != null && regularExpForbiddenWordList.size() > 0;
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as an int and then a string list, and the Parcel constructor must
        // read them back in this same order.
        dest.writeInt(this.type);
        dest.writeStringList(this.regularExpForbiddenWordList);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    protected ForbiddenWord(Parcel in) {
        this.type = in.readInt();
        this.regularExpForbiddenWordList = in.createStringArrayList();
    }

    public static final Creator<ForbiddenWord> CREATOR = new Creator<ForbiddenWord>() {
        @Override
        public ForbiddenWord createFromParcel(Parcel source) {
            return new ForbiddenWord(source);
        }

        @Override
        public ForbiddenWord[] newArray(int size) {
            return new ForbiddenWord[size];
        }
    };
}
