/*
 * Holds one queued log payload with its retry count and retry time. It is written to JSON through
 * the Jackson annotations and passed between Android components as a Parcelable. Identity is the
 * id alone, so two entries with the same id but different data are equal and collide in sets and
 * maps.
 */
package net.fenberen.android.lib_core.applog.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class LogQueue implements Parcelable {
    @JsonProperty("id")
    public long id;

    @JsonProperty("data")
    public String data;

    @JsonProperty("timestamp")
    public long timestamp;

    @JsonProperty("retry_count")
    public int retryCount;

    @JsonProperty("retry_time")
    public long retryTime;

    @JsonProperty("type")
    public int type = 0;

    /**
     * Excluded from JSON, so toString omits it, but it is still written to and read from the
     * parcel.
     */
    @JsonIgnore
    public int status = 0;

    public static boolean isValid(LogQueue queue) {
        // A freshly constructed entry fails this check, since id and timestamp start at 0.
        return queue != null
                && queue.id > 0
                && !StringUtils.isEmpty(queue.data)
                && queue.timestamp > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LogQueue.class != o.getClass()) return false;

        LogQueue other = (LogQueue) o;

        if (id != other.id) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash uses id alone, so entries that are equal by id always hash the same.
        return (int) (id ^ (id >>> 32));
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
        // The Parcel constructor must read these seven values in exactly this order and with the
        // same types.
        dest.writeLong(this.id);
        dest.writeString(this.data);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.retryCount);
        dest.writeLong(this.retryTime);
        dest.writeInt(this.type);
        dest.writeInt(this.status);
    }

    public LogQueue() {
    }

    protected LogQueue(Parcel in) {
        this.id = in.readLong();
        this.data = in.readString();
        this.timestamp = in.readLong();
        this.retryCount = in.readInt();
        this.retryTime = in.readLong();
        this.type = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Required by Parcelable to rebuild entries; newArray only allocates an array of nulls.
     */
    public static final Creator<LogQueue> CREATOR = new Creator<LogQueue>() {
        @Override
        public LogQueue createFromParcel(Parcel source) {
            return new LogQueue(source);
        }

        @Override
        public LogQueue[] newArray(int size) {
            return new LogQueue[size];
        }
    };
}
