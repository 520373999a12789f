/*
 * GwSyncInfo carries a set of integer counters and an optional OldGift between components as a
 * Parcelable. It writes its fields in declaration order and reads them back in the same order.
 * writeParcelable stores gw_gift together with its class name, so a null gift survives the round
 * trip.
 */
package net.fenberen.android.dokidoki.bean

import android.os.Parcel
import android.os.Parcelable

data class GwSyncInfo(
        @JvmField var total_people: Int = 0,
        @JvmField var total_gift_time: Int = 0,
        @JvmField var cur_gift_time: Int = 0,
        @JvmField var is_gift_time: Int = 0,
        @JvmField var gw_gift: OldGift? = null,
        @JvmField var is_gw_gift: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total_people)
        parcel.writeInt(total_gift_time)
        parcel.writeInt(cur_gift_time)
        parcel.writeInt(is_gift_time)
        parcel.writeParcelable(gw_gift, flags)
        parcel.writeInt(is_gw_gift)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GwSyncInfo> {
            // readParcelable uses OldGift's class loader to rebuild gw_gift. The final Int must be
            // read after the gift, just as it was written.
            override fun createFromParcel(parcel: Parcel): GwSyncInfo = GwSyncInfo(
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readParcelable(OldGift::class.java.classLoader), parcel.readInt())

            override fun newArray(size: Int): Array<GwSyncInfo?> = arrayOfNulls(size)
        }
    }
}
