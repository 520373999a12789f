/*
 * Holds one quiz question: its ids, text and answer choices. Jackson fills it from the server
 * keys, and it is parcelled in a fixed order of long, int, string, then string list.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Data class of question in dati system
 */

public class Question implements Parcelable
{
    @JsonProperty("question_id")
    public long mQuestionId;

    /**
     * QuestionResponse.isLastQuestion treats the question as the last one when this equals the
     * response's round count, for example issue 12 of 12.
     */
    @JsonProperty("issue_id")
    public int mIssueId;

    @JsonProperty("question")
    public String mQuestionStr;

    @JsonProperty("options")
    public List<String> mOptions;

    public Question()
    {
    }

    @Override
    public String toString()
    {
        // Leaves out the text and options, so logs show only the two ids.
        return "Question: [ mQuestionId : " + mQuestionId + ", mIssueId = " + mIssueId + " ]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.mQuestionId);
        dest.writeInt(this.mIssueId);
        dest.writeString(this.mQuestionStr);
        dest.writeStringList(this.mOptions);
    }

    protected Question(Parcel in)
    {
        this.mQuestionId = in.readLong();
        this.mIssueId = in.readInt();
        this.mQuestionStr = in.readString();
        // createStringArrayList pairs with writeStringList. A null list comes back as null;
        // otherwise it comes back as a new ArrayList.
        this.mOptions = in.createStringArrayList();
    }

    public static final Creator<Question> CREATOR = new Creator<Question>()
    {
        @Override
        public Question createFromParcel(Parcel source)
        {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size)
        {
            return new Question[size];
        }
    };
}
