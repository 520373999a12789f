/*
 * Carries the result of one baseball throw (score, rank, lucky message, gold, a lucky flag, hp,
 * time remaining and a number) between components as a Parcelable. The dialogs read score, rank
 * and show_lucky_msg from it.
 */
package net.fenberen.android.dokidoki.live.onlineactivity.baseball;

import android.os.Parcel;
import android.os.Parcelable;

public final class BaseBallModel implements Parcelable {

    public int score;
    public long rank;
    public String show_lucky_msg;
    public long gold;
    public int is_lucky;
    public int hp;
    public int time_remain;
    public int number;


    /**
     * Only is_lucky values 1 and 2 count as lucky; a value such as 3 makes both isLuck and
     * isNormal false.
     */
    public boolean isLuck() {
        return is_lucky == 1 || is_lucky == 2;
    }

    public boolean isNormal() {
        return is_lucky == 0;
    }


    public BaseBallModel(int score, long rank, String show_lucky_msg, long gold, int is_lucky, int hp, int time_remain, int number) {
        this.score = score;
        this.rank = rank;
        this.show_lucky_msg = show_lucky_msg;
        this.gold = gold;
        this.is_lucky = is_lucky;
        this.hp = hp;
        this.time_remain = time_remain;
        this.number = number;
    }

    public static final Creator<BaseBallModel> CREATOR = new Creator<BaseBallModel>() {
        @Override
        public BaseBallModel createFromParcel(Parcel in) {
            // Reads int, long, string, long and four ints in the same order writeToParcel writes
            // them; Java evaluates the arguments left to right, so each value reaches the matching
            // parameter.
            return new BaseBallModel(in.readInt(), in.readLong(), in.readString(), in.readLong(), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public BaseBallModel[] newArray(int size) {
            return new BaseBallModel[size];
        }
    };

    public BaseBallModel() {
        // The default is all zeros with an empty message, which isNormal reports as normal.
        this(0, 0L, "", 0L, 0, 0, 0, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must stay in step with createFromParcel: changing one without the
        // other shifts every later field.
        parcel.writeInt(score);
        parcel.writeLong(rank);
        parcel.writeString(show_lucky_msg);
        parcel.writeLong(gold);
        parcel.writeInt(is_lucky);
        parcel.writeInt(hp);
        parcel.writeInt(time_remain);
        parcel.writeInt(number);
    }
}
