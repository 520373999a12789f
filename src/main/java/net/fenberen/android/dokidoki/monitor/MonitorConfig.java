/*
 * Holds monitoring settings that Jackson maps from snake_case JSON keys, and that can be passed
 * between Android components as a Parcel. The field defaults apply when a key is absent from the
 * JSON or when the no-argument constructor is used. The parcel constructor must read the values in
 * exactly the order writeToParcel writes them: the list first, then the five ints.
 */
package net.fenberen.android.dokidoki.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class MonitorConfig implements Parcelable {

    @JsonProperty("report_fail_base_interval")
    int retryInterval = 5;

    @JsonProperty("polling_interval")
    int pollingInterval = 60;

    @JsonProperty("once_max_count")
    int onceMaxCount = 100;

    @JsonProperty("max_retry_count")
    int maxRetryCount = 3;

    @JsonProperty("disable_report_error")
    int disableReportError = 3;

    @JsonProperty("api_reports")
    List<SampleRatioInfo> sampleRatioInfoList;

    /**
     * Any nonzero value counts as disabled, including the default 3; only 0 enables error reports.
     */
    public boolean disableReportError(){
        return disableReportError != 0;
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
        dest.writeTypedList(this.sampleRatioInfoList);
        dest.writeInt(this.retryInterval);
        dest.writeInt(this.pollingInterval);
        dest.writeInt(this.onceMaxCount);
        dest.writeInt(this.maxRetryCount);
        dest.writeInt(this.disableReportError);
    }

    public MonitorConfig() {
    }

    protected MonitorConfig(Parcel in) {
        // createTypedArrayList reads back what writeTypedList wrote, so a null list written there
        // comes back as null.
        this.sampleRatioInfoList = in.createTypedArrayList(SampleRatioInfo.CREATOR);
        this.retryInterval = in.readInt();
        this.pollingInterval = in.readInt();
        this.onceMaxCount = in.readInt();
        this.maxRetryCount = in.readInt();
        this.disableReportError = in.readInt();
    }

    public static final Parcelable.Creator<MonitorConfig> CREATOR = new Parcelable.Creator<MonitorConfig>() {
        @Override
        public MonitorConfig createFromParcel(Parcel source) {
            return new MonitorConfig(source);
        }

        @Override
        public MonitorConfig[] newArray(int size) {
            return new MonitorConfig[size];
        }
    };
}
