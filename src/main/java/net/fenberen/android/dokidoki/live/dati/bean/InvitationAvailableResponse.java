/*
 * Carries the single flag from the server that says whether an invitation may be sent. Jackson
 * parses it, and it can be passed as a Parcelable.
 */
package net.fenberen.android.dokidoki.live.dati.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 获取是否可以邀请回包
 */
public class InvitationAvailableResponse  implements Parcelable
{

    /**
     * No helper wraps this flag, so callers compare it to 1 themselves. A missing key leaves it at
     * the default 0.
     */
    @JsonProperty("accepted")
    public int mAccepted;//"是否可邀请 1-可邀请 0-不可邀请"

    public InvitationAvailableResponse()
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
        dest.writeInt(this.mAccepted);
    }

    /**
     * Reads back the one int written by writeToParcel.
     */
    protected InvitationAvailableResponse(Parcel in)
    {
        this.mAccepted = in.readInt();
    }

    public static final Creator<InvitationAvailableResponse> CREATOR = new Creator<InvitationAvailableResponse>()
    {
        @Override
        public InvitationAvailableResponse createFromParcel(Parcel source)
        {
            return new InvitationAvailableResponse(source);
        }

        @Override
        public InvitationAvailableResponse[] newArray(int size)
        {
            return new InvitationAvailableResponse[size];
        }
    };
}
