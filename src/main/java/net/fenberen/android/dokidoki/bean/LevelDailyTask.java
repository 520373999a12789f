/*
 * Models the daily tasks in level data: one sign-in task and a list of other tasks, each a nested
 * Parcelable with its own JSON keys. The outer object parcels the sign-in task as a single
 * Parcelable and the task list with writeList, and the constructor reads them back in that order.
 * Each nested class keeps its own field order between writeToParcel and its Parcel constructor.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class LevelDailyTask implements Parcelable {
    @JsonProperty("sign_in")
    public SignIn signIn;

    /**
     * Filled by Jackson from the JSON array under others; the element type comes from the generic
     * declaration.
     */
    @JsonProperty("others")
    public List<OtherTask> others;

    public LevelDailyTask() {
    }

    @Override
    public String toString() {
        return "LevelDailyTask{" +
                "signIn=" + signIn +
                ", others=" + others +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sign-in task is written first and read first; a null signIn is written as a null
        // marker and comes back null.
        dest.writeParcelable(this.signIn, flags);
        // writeList stores each element together with its class name, so reading needs a class
        // loader that can find OtherTask.
        dest.writeList(this.others);
    }

    protected LevelDailyTask(Parcel in) {
        this.signIn = in.readParcelable(SignIn.class.getClassLoader());
        // The list is created here because readList adds into an existing list instead of
        // returning one; a list written as null therefore comes back empty, not null.
        this.others = new ArrayList<>();
        in.readList(this.others, OtherTask.class.getClassLoader());
    }

    public static final Creator<LevelDailyTask> CREATOR = new Creator<LevelDailyTask>() {
        @Override
        public LevelDailyTask createFromParcel(Parcel source) {
            return new LevelDailyTask(source);
        }

        @Override
        public LevelDailyTask[] newArray(int size) {
            return new LevelDailyTask[size];
        }
    };

    /**
     * The sign-in task: an internal name plus a display name and sentence, parcelled as three
     * strings in declaration order.
     */
    public static class SignIn implements Parcelable {
        @JsonProperty("name")
        public String name;

        @JsonProperty("display_name")
        public String displayName;

        @JsonProperty("display_sentence")
        public String displaySentence;

        public SignIn() {
        }

        @Override
        public String toString() {
            return "SignIn{" +
                    "name='" + name + '\'' +
                    ", displayName='" + displayName + '\'' +
                    ", displaySentence='" + displaySentence + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.displayName);
            dest.writeString(this.displaySentence);
        }

        /**
         * Reads name, display name and sentence in the order writeToParcel wrote them.
         */
        protected SignIn(Parcel in) {
            this.name = in.readString();
            this.displayName = in.readString();
            this.displaySentence = in.readString();
        }

        public static final Creator<SignIn> CREATOR = new Creator<SignIn>() {
            @Override
            public SignIn createFromParcel(Parcel source) {
                return new SignIn(source);
            }

            @Override
            public SignIn[] newArray(int size) {
                return new SignIn[size];
            }
        };
    }

    /**
     * One non-sign-in task: display text, an experience explanation and a restriction explanation
     * as strings, parcelled in declaration order.
     */
    public static class OtherTask implements Parcelable {
        @JsonProperty("experience_explanation")
        public String experienceExplanation;

        @JsonProperty("name")
        public String name;

        @JsonProperty("restriction_explanation")
        public String restrictionExplanation;

        @JsonProperty("display_name")
        public String displayName;

        public OtherTask() {
        }

        @Override
        public String toString() {
            return "OtherTask{" +
                    "experienceExplanation='" + experienceExplanation + '\'' +
                    ", name='" + name + '\'' +
                    ", restrictionExplanation='" + restrictionExplanation + '\'' +
                    ", displayName='" + displayName + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.experienceExplanation);
            dest.writeString(this.name);
            dest.writeString(this.restrictionExplanation);
            dest.writeString(this.displayName);
        }

        /**
         * The four reads follow the four writes one for one; a new field must be added to both at
         * the same position.
         */
        protected OtherTask(Parcel in) {
            this.experienceExplanation = in.readString();
            this.name = in.readString();
            this.restrictionExplanation = in.readString();
            this.displayName = in.readString();
        }

        public static final Creator<OtherTask> CREATOR = new Creator<OtherTask>() {
            @Override
            public OtherTask createFromParcel(Parcel source) {
                return new OtherTask(source);
            }

            @Override
            public OtherTask[] newArray(int size) {
                return new OtherTask[size];
            }
        };
    }
}
