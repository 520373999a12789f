package net.fenberen.android.dokidoki.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a backpack bag as the bag lists carry it: a BackpackItem (same JSON fields and the
 * same static checks), named for the gift panel and the backpack pages. An entry with itemId -1 is
 * a section header.
 */
public class BackpackGiftData extends BackpackItem {

    public BackpackGiftData() {
    }

    protected BackpackGiftData(Parcel stream) {
        // BackpackItem reads every field, since this class adds none. The write and read order
        // therefore stays BackpackItem's own.
        super(stream);
    }

    /**
     * This CREATOR rebuilds entries as BackpackGiftData rather than BackpackItem, and
     * BackpackItemList relies on that to read its items back.
     */
    public static final Parcelable.Creator<BackpackGiftData> CREATOR = new Parcelable.Creator<BackpackGiftData>() {
        @Override
        public BackpackGiftData createFromParcel(Parcel stream) {
            return new BackpackGiftData(stream);
        }

        @Override
        public BackpackGiftData[] newArray(int size) {
            return new BackpackGiftData[size];
        }
    };
}
