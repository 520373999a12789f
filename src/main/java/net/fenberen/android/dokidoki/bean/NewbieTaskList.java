/*
 * Wraps the list of newbie tasks from the tasks JSON key and parcels it with writeList and
 * readList.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NewbieTaskList implements Parcelable {

    @JsonProperty("tasks")
    public ArrayList<NewbieTask> newbieTasks;

    public NewbieTaskList() {

    }

    @Override
    public String toString() {
        return "NewbieTaskList{" +
                "newbieTasks=" + newbieTasks +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element by its runtime type, here NewbieTask's own parcel form.
        dest.writeList(this.newbieTasks);
    }

    /**
     * readList appends into an existing list, so one is created first. A null list written by
     * writeList comes back as this empty list rather than null.
     */
    protected NewbieTaskList(Parcel in) {
        this.newbieTasks = new ArrayList<>();
        in.readList(this.newbieTasks, NewbieTask.class.getClassLoader());
    }

    public static final Parcelable.Creator<NewbieTaskList> CREATOR = new Parcelable.Creator<NewbieTaskList>() {
        @Override
        public NewbieTaskList createFromParcel(Parcel source) {
            return new NewbieTaskList(source);
        }

        @Override
        public NewbieTaskList[] newArray(int size) {
            return new NewbieTaskList[size];
        }
    };
}
