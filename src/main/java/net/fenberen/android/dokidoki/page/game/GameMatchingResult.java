/*
 * Matching outcome as a Parcelable, holding the opponent, a token, the match and game ids, and a
 * game track id. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package net.fenberen.android.dokidoki.page.game;

import android.os.Parcel;
import android.os.Parcelable;

import net.fenberen.android.dokidoki.bean.User;

public class GameMatchingResult implements Parcelable {

    public String game_track_id;
    public User oppo_user;
    public String token;
    public String match_id;
    public String game_id;

    public GameMatchingResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here (oppo_user, token, match_id, game_id) must match the read order
        // in the Parcel constructor exactly.
        dest.writeParcelable(this.oppo_user, flags);
        dest.writeString(this.token);
        dest.writeString(this.match_id);
        dest.writeString(this.game_id);
    }

    protected GameMatchingResult(Parcel in) {
        // User's class loader is needed to rebuild the nested Parcelable.
        this.oppo_user = in.readParcelable(User.class.getClassLoader());
        this.token = in.readString();
        this.match_id = in.readString();
        this.game_id = in.readString();
    }

    /**
     * Parcelable requires CREATOR, which builds instances and arrays from a Parcel.
     */
    public static final Creator<GameMatchingResult> CREATOR = new Creator<GameMatchingResult>() {
        @Override
        public GameMatchingResult createFromParcel(Parcel source) {
            return new GameMatchingResult(source);
        }

        @Override
        public GameMatchingResult[] newArray(int size) {
            return new GameMatchingResult[size];
        }
    };
}
