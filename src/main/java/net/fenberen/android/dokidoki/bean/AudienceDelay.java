/*
 * Records audience latency for a show, mapped by Jackson: ids, live and show types, results for
 * the fetch_room_info and pull_stream stages, a total latency and extra log text. Each stage
 * result is an Info holding a pull URL, an error code and message, and a nested Delay with one
 * latency value. All three classes pass through a Parcel, and each outer writeToParcel delegates
 * to the nested one.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AudienceDelay implements Parcelable {
    @JsonProperty("show_id")
    public String showId;

    @JsonProperty("live_type")
    public int live_type;

    @JsonProperty("show_type")
    public int show_type;

    @JsonProperty("room_id")
    public String roomId;

    /**
     * Result of the fetch_room_info stage; it stays null when the JSON lacks that key.
     */
    @JsonProperty("fetch_room_info")
    public Info serverDelay;

    @JsonProperty("pull_stream")
    public Info streamDelay;

    @JsonProperty("total_lantency")
    public double totalLantency;

    @JsonProperty("log_extra")
    public String logExtra;

    public AudienceDelay() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * live_type and logExtra are not written, so a copy rebuilt from the parcel holds 0 and null
     * for them. The other fields are read back in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showId);
        dest.writeString(this.roomId);
        dest.writeInt(this.show_type);
        dest.writeParcelable(this.serverDelay, flags);
        dest.writeParcelable(this.streamDelay, flags);
        dest.writeDouble(this.totalLantency);
    }

    protected AudienceDelay(Parcel in) {
        this.showId = in.readString();
        this.roomId = in.readString();
        this.show_type = in.readInt();
        this.serverDelay = in.readParcelable(Info.class.getClassLoader());
        this.streamDelay = in.readParcelable(Info.class.getClassLoader());
        this.totalLantency = in.readDouble();
    }

    public static final Parcelable.Creator<AudienceDelay> CREATOR = new Parcelable.Creator<AudienceDelay>() {
        @Override
        public AudienceDelay createFromParcel(Parcel source) {
            return new AudienceDelay(source);
        }

        @Override
        public AudienceDelay[] newArray(int size) {
            return new AudienceDelay[size];
        }
    };

    /**
     * One stage result: err_code and err_msg map to code and msg, and data holds the Delay.
     */
    public static class Info implements Parcelable {
        @JsonProperty("pull_url")
        public String pullUrl;

        @JsonProperty("err_code")
        public int code;

        @JsonProperty("err_msg")
        public String msg;

        @JsonProperty("data")
        public Delay delay;

        public Info() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes code, msg, pullUrl and delay, which differs from the declaration order; the
         * Parcel constructor follows this write order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.pullUrl);
            dest.writeParcelable(this.delay, flags);
        }

        protected Info(Parcel in) {
            this.code = in.readInt();
            this.msg = in.readString();
            this.pullUrl = in.readString();
            // A delay written as null reads back as null, because writeParcelable records a null
            // without a class name.
            this.delay = in.readParcelable(Delay.class.getClassLoader());
        }

        public static final Parcelable.Creator<Info> CREATOR = new Parcelable.Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }

    /**
     * Wraps the latency value stored under the JSON key lantency.
     */
    public static class Delay implements Parcelable {
        @JsonProperty("lantency")
        public double lantency;

        public Delay() {
        }

        /**
         * Creates a Delay directly from a known latency, without going through JSON.
         */
        public Delay(double lantency) {
            this.lantency = lantency;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.lantency);
        }


        protected Delay(Parcel in) {
            this.lantency = in.readDouble();
        }

        public static final Parcelable.Creator<Delay> CREATOR = new Parcelable.Creator<Delay>() {
            @Override
            public Delay createFromParcel(Parcel source) {
                return new Delay(source);
            }

            @Override
            public Delay[] newArray(int size) {
                return new Delay[size];
            }
        };
    }
}
