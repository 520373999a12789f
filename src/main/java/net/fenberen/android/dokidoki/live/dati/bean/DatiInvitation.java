/*
 * Holds an invitation code and the credit amount an invitee receives. Jackson fills it from JSON,
 * and it travels between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, code then credits, because the Parcel carries no
 * field names.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DatiInvitation implements Parcelable
{
    @JsonProperty("invitation_code")
    public String mInvitationCode;              // "邀请码"

    @JsonProperty("invitee_credits")
    public int mInviteeCredits;                 // "被邀请人能获得的活力值"

    public DatiInvitation()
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
        dest.writeString(this.mInvitationCode);
        dest.writeInt(this.mInviteeCredits);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. A null code written by
     * writeString comes back as null.
     */
    protected DatiInvitation(Parcel in)
    {
        this.mInvitationCode = in.readString();
        this.mInviteeCredits = in.readInt();
    }

    public static final Creator<DatiInvitation> CREATOR = new Creator<DatiInvitation>()
    {
        @Override
        public DatiInvitation createFromParcel(Parcel source)
        {
            return new DatiInvitation(source);
        }

        @Override
        public DatiInvitation[] newArray(int size)
        {
            return new DatiInvitation[size];
        }
    };
}
