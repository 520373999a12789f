/*
 * Holds one analytics event in three forms: a database row written through Orma, a Jackson JSON
 * object, and a Parcelable for passing between Android components. Extras exist twice. extra_str
 * is the JSON text kept in the database, and extra is the parsed map filled by setExtra. isValid
 * is what LogDBAPI.insertEvent checks before writing, so an event without a name is never stored.
 */
package net.fenberen.android.lib_core.applog.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.StringUtils;

public class LogEvent implements Parcelable {

    /**
     * Both a null event and an empty event name count as invalid.
     */
    public static boolean isValid(LogEvent event) {
        return event != null && !StringUtils.isEmpty(event.event);
    }


    @JsonProperty("id")

    public long id;

    /**
     * 事件的标识符
     */
    @JsonProperty("event")

    public String event;

    @JsonProperty("label")

    public String label;

    /**
     * 值
     */
    @JsonProperty("value")

    public String value;

    /**
     * 扩展字段，用json表示,key=value
     */
    @JsonIgnore
    @JsonProperty("extra_str")

    public String extra_str;

    /**
     * 时间戳
     */
    @JsonProperty("timestamp")

    public long timestamp;

    @JsonProperty("uid")
    public String uid;

    @JsonProperty("is_active")
    public int is_active;

    /**
     * extra_str 解析后的数据
     */
    @JsonProperty("extra")

    public Map<String, String> extra;

    /**
     * Also serves as the Jackson setter for "extra_str". It parses the JSON object text into extra
     * but leaves the extra_str field itself unset.
     */
    @JsonSetter("extra_str")
    public void setExtra(String extra) {
        this.extra = JacksonUtils.readValue(extra, new TypeReference<Map>() {
        });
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
        // The write order here must match, field for field, the read order in the Parcel
        // constructor below.
        dest.writeLong(this.id);
        dest.writeString(this.event);
        dest.writeString(this.label);
        dest.writeString(this.value);
        dest.writeString(this.extra_str);
        dest.writeLong(this.timestamp);
        dest.writeString(this.uid);
        dest.writeInt(this.is_active);
        // Writes the map size first so the reader knows how many key/value pairs come next. A null
        // extra is written as an empty map.
        dest.writeInt(this.extra == null ? 0 : this.extra.size());
        if (this.extra != null) {
            for (Map.Entry<String, String> entry : this.extra.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }

    }

    public LogEvent() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A map is always created here, so
     * an event with a null extra comes back with an empty map.
     */
    protected LogEvent(Parcel in) {
        this.id = in.readLong();
        this.event = in.readString();
        this.label = in.readString();
        this.value = in.readString();
        this.extra_str = in.readString();
        this.timestamp = in.readLong();
        this.uid = in.readString();
        this.is_active = in.readInt();
        int extraSize = in.readInt();
        // extraSize comes from the count written before the pairs, so the loop reads exactly the
        // pairs that were written.
        this.extra = new HashMap<String, String>(extraSize);
        for (int i = 0; i < extraSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extra.put(key, value);
        }
    }

    /**
     * Android rebuilds LogEvent instances from a Parcel through this static CREATOR field.
     */
    public static final Creator<LogEvent> CREATOR = new Creator<LogEvent>() {
        @Override
        public LogEvent createFromParcel(Parcel source) {
            return new LogEvent(source);
        }

        @Override
        public LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };
}
