/*
 * A parcelable value object for one charge-bonus reward item: an id, a description, an image URL
 * and a name. writeToParcel and the Parcel constructor must handle the fields in the same order
 * (one long, then three strings), because a Parcel is read back by position, not by name.
 */
package net.fenberen.android.dokidoki.live.chargebonus;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeBonus implements Parcelable {
    public long item_id;
    public String descripation;
    public String image_url;
    public String name;

    public ChargeBonus() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.item_id);
        dest.writeString(this.descripation);
        dest.writeString(this.image_url);
        dest.writeString(this.name);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; CREATOR calls this to
     * rebuild an instance, so adding a field means changing both methods together.
     */
    protected ChargeBonus(Parcel in) {
        this.item_id = in.readLong();
        this.descripation = in.readString();
        this.image_url = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<ChargeBonus> CREATOR = new Parcelable.Creator<ChargeBonus>() {
        @Override
        public ChargeBonus createFromParcel(Parcel source) {
            return new ChargeBonus(source);
        }

        @Override
        public ChargeBonus[] newArray(int size) {
            return new ChargeBonus[size];
        }
    };
}
