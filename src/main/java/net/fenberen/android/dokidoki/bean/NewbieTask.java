/*
 * Describes one newbie task: its explanation, finished flag, name, link and display name, mapped
 * from JSON. It parcels the five fields in one fixed order that the Parcel constructor reads back,
 * and toString prints them all on one line.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 新手任务
 */
@Keep
public class NewbieTask implements Parcelable {
    // 任务介绍
    @JsonProperty("experience_explanation")
    public String experienceExplanation;

    // 是否完成
    @JsonProperty("is_finished")
    public int isFinished;

    // 任务名字
    @JsonProperty("name")
    public String name;

    // 链接
    @JsonProperty("open_url")
    public String openUrl;

    // 要显示的名字
    @JsonProperty("display_name")
    public String displayName;

    /**
     * Jackson calls this no-argument constructor and then fills the fields by their JSON keys.
     */
    public NewbieTask() {
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and the int is not; a null string prints as 'null'.
        return "NewbieTask{" +
                "experienceExplanation='" + experienceExplanation + '\'' +
                ", isFinished=" + isFinished +
                ", name='" + name + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int isFinished sits after the first string, so the Parcel constructor must read one
        // string, one int and then three strings, in exactly this order.
        dest.writeString(this.experienceExplanation);
        dest.writeInt(this.isFinished);
        dest.writeString(this.name);
        dest.writeString(this.openUrl);
        dest.writeString(this.displayName);
    }

    protected NewbieTask(Parcel in) {
        this.experienceExplanation = in.readString();
        this.isFinished = in.readInt();
        this.name = in.readString();
        this.openUrl = in.readString();
        this.displayName = in.readString();
    }

    /**
     * Android looks up this static field by name when it rebuilds a task from a Parcel.
     */
    public static final Parcelable.Creator<NewbieTask> CREATOR = new Parcelable.Creator<NewbieTask>() {
        @Override
        public NewbieTask createFromParcel(Parcel source) {
            return new NewbieTask(source);
        }

        @Override
        public NewbieTask[] newArray(int size) {
            return new NewbieTask[size];
        }
    };
}
