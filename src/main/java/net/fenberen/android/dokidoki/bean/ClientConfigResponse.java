/*
 * Holds client configuration read from JSON: DeviceFilter entries under push_exclude_list and
 * strings under ping_list. It parcels both lists in a fixed order and renders itself as JSON
 * through JacksonUtils.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class ClientConfigResponse implements Parcelable {

    @JsonProperty("push_exclude_list")
    public List<DeviceFilter> deviceFilterList;
    @JsonProperty("ping_list")
    public List<String> pingList;

    public ClientConfigResponse() {
    }

    public static boolean isValid(ClientConfigResponse response) {
        // Only the device filter list decides validity; a response with a missing or empty
        // push_exclude_list is invalid even when pingList has entries.
        return response != null && response.deviceFilterList != null && !response.deviceFilterList.isEmpty();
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
        // The typed list goes first and is read back with DeviceFilter.CREATOR, then the string
        // list follows; the constructor must keep this order.
        dest.writeTypedList(this.deviceFilterList);
        dest.writeStringList(this.pingList);
    }

    protected ClientConfigResponse(Parcel in) {
        this.deviceFilterList = in.createTypedArrayList(DeviceFilter.CREATOR);
        this.pingList = in.createStringArrayList();
    }

    public static final Creator<ClientConfigResponse> CREATOR = new Creator<ClientConfigResponse>() {
        @Override
        public ClientConfigResponse createFromParcel(Parcel source) {
            return new ClientConfigResponse(source);
        }

        @Override
        public ClientConfigResponse[] newArray(int size) {
            return new ClientConfigResponse[size];
        }
    };
}
