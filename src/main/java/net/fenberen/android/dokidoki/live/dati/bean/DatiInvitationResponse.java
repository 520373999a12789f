/*
 * Bundles the quiz summary, user, card counts and invitation returned for an invited host into one
 * object. Jackson fills it from the response keys, and it can travel inside an Intent or Bundle.
 * Each nested object is itself Parcelable and is written with writeParcelable, which records its
 * class name so the reader can rebuild it.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.fenberen.android.dokidoki.bean.User;

/**
 * 受邀请主播返回数据
 */

public class DatiInvitationResponse implements Parcelable
{
    @JsonProperty("quiz")
    public Quiz mQuiz;                                      // "答题相关"

    @JsonProperty("user")
    public User mUser;                                      // "user info"

    @JsonProperty("cards")
    public UserCardsResponse mCards;                        // "卡片信息"

    @JsonProperty("invitation")
    public DatiInvitation mInvitation;                      // "邀请"

    public DatiInvitationResponse()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Any of these four may be null when its key was absent from the JSON. writeParcelable
        // writes a null marker for it, and readParcelable returns null.
        dest.writeParcelable(this.mQuiz, flags);
        dest.writeParcelable(this.mUser, flags);
        dest.writeParcelable(this.mCards, flags);
        dest.writeParcelable(this.mInvitation, flags);
    }

    protected DatiInvitationResponse(Parcel in)
    {
        // Reads in the same order as writeToParcel, passing each nested type's class loader so its
        // CREATOR can be found.
        this.mQuiz = in.readParcelable(Quiz.class.getClassLoader());
        this.mUser = in.readParcelable(User.class.getClassLoader());
        this.mCards = in.readParcelable(UserCardsResponse.class.getClassLoader());
        this.mInvitation = in.readParcelable(DatiInvitation.class.getClassLoader());
    }

    public static final Creator<DatiInvitationResponse> CREATOR = new Creator<DatiInvitationResponse>()
    {
        @Override
        public DatiInvitationResponse createFromParcel(Parcel source)
        {
            return new DatiInvitationResponse(source);
        }

        @Override
        public DatiInvitationResponse[] newArray(int size)
        {
            return new DatiInvitationResponse[size];
        }
    };
}
