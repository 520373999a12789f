package net.fenberen.android.dokidoki.bean.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of the quiz beans parsed from the server: it holds no state of its own, so subclasses
 * parcel only their own fields (super calls write and read nothing).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseBean implements Parcelable {

    protected BaseBean() {
    }

    /**
     * Reads nothing, so a subclass reads its own fields from the parcel's current position after
     * calling super(in).
     */
    protected BaseBean(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; subclass fields must be written in the order their Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
