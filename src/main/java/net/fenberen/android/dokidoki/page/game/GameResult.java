/*
 * Outcome of one match: the count of matches today, the opponent, the winner, and score maps for
 * this match and for today. It is Parcelable; score is written by hand as a count followed by
 * key/value pairs, while today_score goes through writeMap and readHashMap.
 */
package net.fenberen.android.dokidoki.page.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import net.fenberen.android.dokidoki.bean.User;

public class GameResult implements Parcelable {

    /**
     * Result codes 0, 1 and 2 for win, lose and draw; no field in this class holds one of them.
     */
    public static final int GAME_RESULT_WIN = 0x0;
    public static final int GAME_RESULT_LOSE = 0x1;
    public static final int GAME_RESULT_DRAW = 0x2;

    public int match_count_today;
    public User oppo_user;

    public String winner;
    public Map<String, Integer> score;
    public Map<String, Integer> today_score;

    public GameResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (count, opponent, winner, score, today_score) must match the
        // constructor's read order.
        dest.writeInt(this.match_count_today);
        dest.writeParcelable(this.oppo_user, flags);
        dest.writeString(this.winner);
        // score must be non-null here or this line throws. today_score is parcelled after score
        // and may be null.
        dest.writeInt(this.score.size());
        for (Map.Entry<String, Integer> entry : this.score.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        dest.writeMap(this.today_score);
    }

    protected GameResult(Parcel in) {
        this.match_count_today = in.readInt();
        this.oppo_user = in.readParcelable(User.class.getClassLoader());
        this.winner = in.readString();
        // A count of 0 gives an empty map; values go through writeValue/readValue, so a null
        // Integer value survives the round trip.
        int scoreSize = in.readInt();
        this.score = new HashMap<String, Integer>(scoreSize);
        for (int i = 0; i < scoreSize; i++) {
            String key = in.readString();
            Integer value = (Integer) in.readValue(Integer.class.getClassLoader());
            this.score.put(key, value);
        }
        // readHashMap returns a raw map that is assigned unchecked; a null today_score is written
        // as -1 and read back as null.
        this.today_score = in.readHashMap(Integer.class.getClassLoader());
    }

    public static final Creator<GameResult> CREATOR = new Creator<GameResult>() {
        @Override
        public GameResult createFromParcel(Parcel source) {
            return new GameResult(source);
        }

        @Override
        public GameResult[] newArray(int size) {
            return new GameResult[size];
        }
    };
}
