/*
 * Describes a room's quiz state: whether it is a quiz room, whether participation is allowed, the
 * follow relation, the accumulated bonus and a first-attend flag. The helper methods turn the
 * integer codes into booleans. setFollowingState writes the relation back, so later isFollowing
 * calls reflect a local follow change.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.lib_core.util.JacksonUtils;

/**
 * Data class for quiz room information
 */

public class QuizRoomInfo implements Parcelable
{
    @JsonProperty("is_quiz_room")
    public int isQuizRoom;

    @JsonProperty("verified")
    public int verified;

    @JsonProperty("relation")
    public int relation;

    @JsonProperty("accumulative_bonus")
    public long accumulativeBonus;

    /**
     * Check is first attend flag from dati room
     */
    @JsonProperty("is_first_attend")
    public boolean isFirstAttned;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.isQuizRoom);
        dest.writeInt(this.verified);
        dest.writeInt(this.relation);
        dest.writeLong(this.accumulativeBonus);
        // The flag is written as a single byte, 1 or 0, and the constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.isFirstAttned ? (byte) 1 : (byte) 0);
    }

    public boolean isQuizRoom()
    {
        return (isQuizRoom == 1);
    }

    public boolean isOkToParticipateQuiz()
    {
        return (verified == 1);
    }

    public void setFollowingState(boolean isFollowing)
    {
        // Only 1 and -1 are written here, so a server value such as 3 is replaced. For example,
        // setFollowingState(true) on relation 3 gives 1, which isFollowing still reports as
        // following.
        relation = (isFollowing) ? 1 : -1;
    }

    public boolean isFollowing()
    {
        // Both 1 and 3 count as following; -1, 0 and any other code do not.
        return (relation == 1 || relation == 3);
    }

    @Override
    public String toString()
    {
        return JacksonUtils.writeValueAsString(this);
    }

    public QuizRoomInfo()
    {
    }

    protected QuizRoomInfo(Parcel in)
    {
        this.isQuizRoom = in.readInt();
        this.verified = in.readInt();
        this.relation = in.readInt();
        this.accumulativeBonus = in.readLong();
        this.isFirstAttned = in.readByte() != 0;
    }

    public static final Creator<QuizRoomInfo> CREATOR = new Creator<QuizRoomInfo>()
    {
        @Override
        public QuizRoomInfo createFromParcel(Parcel source)
        {
            return new QuizRoomInfo(source);
        }

        @Override
        public QuizRoomInfo[] newArray(int size)
        {
            return new QuizRoomInfo[size];
        }
    };
}
