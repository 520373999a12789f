/*
 * Carries the result of a family membership change, made of an error code, an error message and
 * the updated membership record, bound to JSON keys for Jackson and parcelled for transfer between
 * components.
 */
package net.fenberen.android.dokidoki.family.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateFamilyRelationResponse implements Parcelable {

    @JsonProperty("err_code")
    public int errCode;

    @JsonProperty("err_msg")
    public String errMsg;

    @JsonProperty("family_user_info")
    public FamilyJoin joinInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, string, Parcelable; the Parcel constructor reads them in this exact
        // order, and joinInfo may be null.
        dest.writeInt(this.errCode);
        dest.writeString(this.errMsg);
        dest.writeParcelable(this.joinInfo, flags);
    }

    public UpdateFamilyRelationResponse() {
    }

    protected UpdateFamilyRelationResponse(Parcel in) {
        this.errCode = in.readInt();
        this.errMsg = in.readString();
        // FamilyJoin's class loader lets readParcelable resolve the nested type.
        this.joinInfo = in.readParcelable(FamilyJoin.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpdateFamilyRelationResponse> CREATOR = new Parcelable.Creator<UpdateFamilyRelationResponse>() {
        @Override
        public UpdateFamilyRelationResponse createFromParcel(Parcel source) {
            return new UpdateFamilyRelationResponse(source);
        }

        @Override
        public UpdateFamilyRelationResponse[] newArray(int size) {
            return new UpdateFamilyRelationResponse[size];
        }
    };
}
