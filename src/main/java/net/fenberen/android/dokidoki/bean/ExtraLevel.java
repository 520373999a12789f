/*
 * Describes a user's rich and anchor levels, mapped from JSON and passed through parcels. Each
 * level is a bare number plus a nested info object holding points and point bounds. The outer
 * parcel writes the two ints and then both nested objects, and each nested class writes its four
 * ints in field order; every reader must keep the same order.
 */
package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExtraLevel implements Parcelable {
    /**
     * These are the top-level level numbers. The nested info objects carry a level field of their
     * own, filled from a separate JSON key inside the info object.
     */
    @JsonProperty("rich_level")
    public int richLevel;
    @JsonProperty("anchor_level")
    public int anchorLevel;
    @JsonProperty("rich_level_info")
    public RichLevelInfo richLvInfo;
    @JsonProperty("anchor_level_info")
    public AnchorLevelInfo anchorLvInfo;

    /**
     * Rich level progress: current points together with the maximum and minimum points mapped from
     * rich_max_points and rich_min_points. Parcel order is level, points, max, min.
     */
    public static class RichLevelInfo implements Parcelable {
        @JsonProperty("rich_level")
        public int rich_level;
        @JsonProperty("rich_points")
        public int rich_points;
        @JsonProperty("rich_max_points")
        public int rich_max_points;
        @JsonProperty("rich_min_points")
        public int rich_min_points;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.rich_level);
            dest.writeInt(this.rich_points);
            dest.writeInt(this.rich_max_points);
            dest.writeInt(this.rich_min_points);
        }

        public RichLevelInfo() {
        }

        /**
         * Reads in the order writeToParcel writes. All four are ints, so swapping max and min here
         * would silently exchange the bounds rather than fail.
         */
        protected RichLevelInfo(Parcel in) {
            this.rich_level = in.readInt();
            this.rich_points = in.readInt();
            this.rich_max_points = in.readInt();
            this.rich_min_points = in.readInt();
        }

        public static final Creator<RichLevelInfo> CREATOR = new Creator<RichLevelInfo>() {
            @Override
            public RichLevelInfo createFromParcel(Parcel source) {
                return new RichLevelInfo(source);
            }

            @Override
            public RichLevelInfo[] newArray(int size) {
                return new RichLevelInfo[size];
            }
        };
    }


    /**
     * Anchor level progress, with the same shape as RichLevelInfo: level, points, then max and min
     * points, written and read in that order.
     */
    public static class AnchorLevelInfo implements Parcelable {
        @JsonProperty("anchor_level")
        public int anchor_level;
        @JsonProperty("anchor_points")
        public int anchor_points;
        @JsonProperty("anchor_max_points")
        public int anchor_max_points;
        @JsonProperty("anchor_min_points")
        public int anchor_min_points;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.anchor_level);
            dest.writeInt(this.anchor_points);
            dest.writeInt(this.anchor_max_points);
            dest.writeInt(this.anchor_min_points);
        }

        public AnchorLevelInfo() {
        }

        /**
         * Reads the four ints in writeToParcel's order. Because all four are ints, a misordering
         * would not raise an error, only mix up the values.
         */
        public AnchorLevelInfo(Parcel in) {
            this.anchor_level = in.readInt();
            this.anchor_points = in.readInt();
            this.anchor_max_points = in.readInt();
            this.anchor_min_points = in.readInt();
        }

        public static final Creator<AnchorLevelInfo> CREATOR = new Creator<AnchorLevelInfo>() {
            @Override
            public AnchorLevelInfo createFromParcel(Parcel source) {
                return new AnchorLevelInfo(source);
            }

            @Override
            public AnchorLevelInfo[] newArray(int size) {
                return new AnchorLevelInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.richLevel);
        dest.writeInt(this.anchorLevel);
        // writeParcelable allows null info objects and records each object's class, so the parcel
        // constructor reads them back with their class loaders.
        dest.writeParcelable(this.richLvInfo, flags);
        dest.writeParcelable(this.anchorLvInfo, flags);
    }

    public ExtraLevel() {
    }

    public ExtraLevel(Parcel in) {
        this.richLevel = in.readInt();
        this.anchorLevel = in.readInt();
        this.richLvInfo = in.readParcelable(RichLevelInfo.class.getClassLoader());
        this.anchorLvInfo = in.readParcelable(AnchorLevelInfo.class.getClassLoader());
    }

    public static final Creator<ExtraLevel> CREATOR = new Creator<ExtraLevel>() {
        @Override
        public ExtraLevel createFromParcel(Parcel source) {
            return new ExtraLevel(source);
        }

        @Override
        public ExtraLevel[] newArray(int size) {
            return new ExtraLevel[size];
        }
    };
}
