/*
 * Collects a user's level data from JSON: the current level, the daily tasks, and lists of
 * rewards, permissions and task types. It parcels the two nested objects with writeParcelable and
 * the three lists as typed lists, and the Parcel constructor reads them in that same order through
 * each element type's CREATOR.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LevelInfo implements Parcelable {
    /**
     * Named with a leading underscore; the JSON key is still level.
     */
    @JsonProperty("level")
    public Level _level;

    @JsonProperty("daily_tasks")
    public LevelDailyTask dailyTask;

    @JsonProperty("rewards")
    public List<LevelReward> rewardList;

    @JsonProperty("permissions")
    public List<LevelPermission> levelPermissionList;

    @JsonProperty("task_types")
    public List<LevelTaskType> taskTypeList;

    public LevelInfo() {
    }

    @Override
    public String toString() {
        return "LevelInfo{" +
                "_level=" + _level +
                ", dailyTask=" + dailyTask +
                ", rewardList=" + rewardList +
                ", levelPermissionList=" + levelPermissionList +
                ", taskTypeList=" + taskTypeList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this._level, flags);
        dest.writeParcelable(this.dailyTask, flags);
        // writeTypedList writes only each element's fields, not its class name, so reading must
        // use the matching element CREATOR.
        dest.writeTypedList(this.rewardList);
        dest.writeTypedList(this.levelPermissionList);
        dest.writeTypedList(this.taskTypeList);
    }

    protected LevelInfo(Parcel in) {
        this._level = in.readParcelable(Level.class.getClassLoader());
        this.dailyTask = in.readParcelable(LevelDailyTask.class.getClassLoader());
        // createTypedArrayList returns null for a list written as null, so a null list stays null
        // here, unlike the readList approach in LevelDailyTask.
        this.rewardList = in.createTypedArrayList(LevelReward.CREATOR);
        this.levelPermissionList = in.createTypedArrayList(LevelPermission.CREATOR);
        this.taskTypeList = in.createTypedArrayList(LevelTaskType.CREATOR);
    }

    public static final Creator<LevelInfo> CREATOR = new Creator<LevelInfo>() {
        @Override
        public LevelInfo createFromParcel(Parcel source) {
            return new LevelInfo(source);
        }

        @Override
        public LevelInfo[] newArray(int size) {
            return new LevelInfo[size];
        }
    };
}
