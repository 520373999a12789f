/*
 * Holds five int push and app-state values that Jackson can fill from JSON. The same values can be
 * parcelled, rendered as text through JacksonUtils, or flattened by toMap into string pairs.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.lib_core.util.JacksonUtils;

public class PushParm implements Parcelable {

    @JsonProperty("netbr")
    public int netbr;
    @JsonProperty("databr")
    public int databr;
    @JsonProperty("pushstatus")
    public int pushstatus;
    @JsonProperty("delayms")
    public int delayms;

    @JsonProperty("app_state")
    public int app_state;

    public PushParm() {
    }

    /**
     * Builds a new map on each call. app_state goes under its own key, and the four push values go
     * under bracketed push_parm[...] keys, each as a decimal string; for example, delayms 250
     * becomes push_parm[delayms] mapped to "250".
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("app_state", String.valueOf(app_state));
        map.put("push_parm[netbr]", String.valueOf(netbr));
        map.put("push_parm[databr]", String.valueOf(databr));
        map.put("push_parm[delayms]", String.valueOf(delayms));
        map.put("push_parm[pushstatus]", String.valueOf(pushstatus));
        return map;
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
        // Five ints are written in the order netbr, databr, pushstatus, delayms, app_state.
        // Nothing in the parcel labels them, so the Parcel constructor must read them in exactly
        // this order.
        dest.writeInt(this.netbr);
        dest.writeInt(this.databr);
        dest.writeInt(this.pushstatus);
        dest.writeInt(this.delayms);
        dest.writeInt(this.app_state);
    }

    protected PushParm(Parcel in) {
        this.netbr = in.readInt();
        this.databr = in.readInt();
        this.pushstatus = in.readInt();
        this.delayms = in.readInt();
        this.app_state = in.readInt();
    }

    public static final Parcelable.Creator<PushParm> CREATOR = new Parcelable.Creator<PushParm>() {
        @Override
        public PushParm createFromParcel(Parcel source) {
            return new PushParm(source);
        }

        @Override
        public PushParm[] newArray(int size) {
            return new PushParm[size];
        }
    };
}
