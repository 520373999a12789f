/*
 * Holds the live-room background setup from JSON: a list of LiveBg entries and the id of the
 * default one. getDefaultBg picks the default entry from the list, and the Parcelable code writes
 * the list as a typed list followed by the id.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import net.fenberen.android.dokidoki.api.websocket.LiveBg;

public class LiveBgConf implements Parcelable {
    @JsonProperty("image_conf")
    public List<LiveBg> image_conf;

    @JsonProperty("default_id")
    public int default_id;

    public LiveBgConf(){

    }

    /**
     * Scans the list for the first entry whose id equals default_id. For ids 1, 3, 3 and
     * default_id 3 it returns the first entry with id 3, and with default_id 5 it returns null. A
     * null or empty list also gives null.
     */
    public LiveBg getDefaultBg(){
        if (image_conf == null || image_conf.size() == 0){
            return null;
        }

        for (LiveBg bg: image_conf){
            if (bg.id == default_id){
                return bg;
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list goes first and the int second; the constructor reads in the same order
        // with LiveBg.CREATOR.
        dest.writeTypedList(this.image_conf);
        dest.writeInt(this.default_id);
    }

    protected LiveBgConf(Parcel in) {
        this.image_conf = in.createTypedArrayList(LiveBg.CREATOR);
        this.default_id = in.readInt();
    }

    public static final Creator<LiveBgConf> CREATOR = new Creator<LiveBgConf>() {
        @Override
        public LiveBgConf createFromParcel(Parcel source) {
            return new LiveBgConf(source);
        }

        @Override
        public LiveBgConf[] newArray(int size) {
            return new LiveBgConf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
