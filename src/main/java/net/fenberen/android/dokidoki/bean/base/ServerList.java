/*
 * Holds two lists of server address strings, bound from the JSON keys "api" and "websocket", and
 * carries them across Android parcels.
 */
package net.fenberen.android.dokidoki.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ServerList implements Parcelable {

    @JsonProperty("api")
    public List<String> api;

    @JsonProperty("websocket")
    public List<String> websocket;

    public ServerList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back by position, so writing api before websocket
        // must match its read order; a null list is written as a marker and comes back as null.
        dest.writeStringList(this.api);
        dest.writeStringList(this.websocket);
    }

    protected ServerList(Parcel in) {
        this.api = in.createStringArrayList();
        this.websocket = in.createStringArrayList();
    }

    public static final Creator<ServerList> CREATOR = new Creator<ServerList>() {
        @Override
        public ServerList createFromParcel(Parcel source) {
            return new ServerList(source);
        }

        @Override
        public ServerList[] newArray(int size) {
            return new ServerList[size];
        }
    };
}
