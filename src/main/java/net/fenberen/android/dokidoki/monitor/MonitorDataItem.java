/*
 * Describes one sampled or failed API call: its status, duration, timestamp, address, network
 * access type, trace code and foreground flag. The same object is serialized three ways: to JSON
 * through its snake_case keys, to a Parcel, and to the monitor table through
 * MonitorDataItemSchema, so a new field must be added to all three. The URL constructor fills the
 * context fields from app-wide state. The no-argument constructor leaves those fields for the
 * schema or parcel reader to fill.
 */
package net.fenberen.android.dokidoki.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.app.HomeKeyReceiver;
import net.fenberen.android.dokidoki.util.UriUtils;
import net.fenberen.android.lib_core.config.app.AppConfig;
import net.fenberen.android.lib_core.util.JacksonUtils;
import net.fenberen.android.lib_core.util.MD5Utils;

public class MonitorDataItem implements Parcelable {

    @JsonProperty("status")
    public int status;

    @JsonProperty("log_id")
    public String logId = "";

    @JsonProperty("log_type")
    public String logType = "api_sample";

    @JsonProperty("trace_code")
    public String traceCode;

    @JsonProperty("duration")
    public int duration;

    @JsonProperty("ac")
    public String accessType;

    @JsonProperty("timestamp")
    public long timestamp;

    @JsonProperty("uri")
    public String url;

    @JsonProperty("is_active")
    public int isActive = 1;

    @JsonProperty("error_domain")
    public String error_domain;

    @JsonProperty("metrics")
    public String metricsJsonStr;

    public MonitorDataItem setStatus(int status){
        this.status = status;
        return this;
    }

    public MonitorDataItem setDuration(int duration){
        this.duration = duration;
        return this;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Maps each enum constant to the string stored in log_type; the field default api_sample stays
     * in place until this is called.
     */
    public MonitorDataItem setLogTypeByEnum(LogType logType){
        switch(logType){
            case API_SAMPLE:
                this.logType = "api_sample";
                break;
            case API_ERROR:
                this.logType = "api_error";
                break;
        }
        return this;
    }

    /**
     * Short, log-friendly description that passes the URL through UriUtils.getUrlPath; toString,
     * by contrast, emits the full JSON.
     */
    public String str(){
        return "MonitorDataItem: [ url = " + UriUtils.getUrlPath(url) + ", duration = " + duration + ", timeStamp = " + timestamp + " ]";
    }

    @Override
    public String toString() {
        return JacksonUtils.writeValueAsString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MonitorDataItem() {
    }

    /**
     * errorDomain and metricsJsonStr are written last, after isActive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.logId);
        dest.writeString(this.logType);
        dest.writeString(this.traceCode);
        dest.writeInt(this.duration);
        dest.writeString(this.accessType);
        dest.writeLong(this.timestamp);
        dest.writeString(this.url);
        dest.writeInt(this.isActive);
        dest.writeString(this.error_domain);
        dest.writeString(this.metricsJsonStr);
    }

    /**
     * Captures the call context at creation: a new MD5Utils uuid as the primary key, the current
     * access type, and the current trace code from the MonitorManager singleton. It sets isActive
     * to 0 when the home key has been pressed, and to 1 otherwise.
     */
    public MonitorDataItem(String url) {
        this.url = url;
        accessType = AppConfig.access;
        this.logId = MD5Utils.uuid();
        this.isActive = HomeKeyReceiver.isHomeKeyPressed() ? 0 : 1;
        this.traceCode = MonitorManager.getInstance().getTraceCode();

    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; reordering either side corrupts
     * every field after the change.
     */
    protected MonitorDataItem(Parcel in) {
        this.status = in.readInt();
        this.logId = in.readString();
        this.logType = in.readString();
        this.traceCode = in.readString();
        this.duration = in.readInt();
        this.accessType = in.readString();
        this.timestamp = in.readLong();
        this.url = in.readString();
        this.isActive = in.readInt();
        this.error_domain = in.readString();
        this.metricsJsonStr = in.readString();
    }

    public static final Parcelable.Creator<MonitorDataItem> CREATOR = new Parcelable.Creator<MonitorDataItem>() {
        @Override
        public MonitorDataItem createFromParcel(Parcel source) {
            return new MonitorDataItem(source);
        }

        @Override
        public MonitorDataItem[] newArray(int size) {
            return new MonitorDataItem[size];
        }
    };

    /**
     * Selects the log_type string through setLogTypeByEnum.
     */
    public enum LogType{
        API_SAMPLE,
        API_ERROR
    }
}
