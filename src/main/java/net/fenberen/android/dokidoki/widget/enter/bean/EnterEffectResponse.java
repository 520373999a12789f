/*
 * Wraps a list of EnterEffect items so that the whole list can travel as a single Parcelable.
 */
package net.fenberen.android.dokidoki.widget.enter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EnterEffectResponse implements Parcelable {

    public List<EnterEffect> list;

    public EnterEffectResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element together with its class name, which is why reading needs
        // EnterEffect's class loader to rebuild the items.
        dest.writeList(this.list);
    }

    protected EnterEffectResponse(Parcel in) {
        // Reading fills a freshly created ArrayList, so the list field of an unparcelled response
        // is never null.
        this.list = new ArrayList<EnterEffect>();
        in.readList(this.list, EnterEffect.class.getClassLoader());
    }

    public static final Parcelable.Creator<EnterEffectResponse> CREATOR
            = new Parcelable.Creator<EnterEffectResponse>() {
        @Override
        public EnterEffectResponse createFromParcel(Parcel source) {
            return new EnterEffectResponse(source);
        }

        @Override
        public EnterEffectResponse[] newArray(int size) {
            return new EnterEffectResponse[size];
        }
    };
}
