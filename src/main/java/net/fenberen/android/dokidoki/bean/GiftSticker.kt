/*
 * GiftSticker holds a sticker id and duration attached to a Gift, and it is parceled as a Long
 * followed by a Float. Validity depends only on the id being positive; duration is never checked.
 */
package net.fenberen.android.dokidoki.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * id 必须是大于0的Long, duration 是float类型的
 */
data class GiftSticker(@JvmField var id: Long = 0,
                       @JvmField var duration: Float = 0f) : Parcelable, Cloneable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeFloat(duration)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftSticker> {
            // The read order, Long and then Float, must match writeToParcel.
            override fun createFromParcel(parcel: Parcel): GiftSticker = GiftSticker(parcel.readLong(), parcel.readFloat())

            override fun newArray(size: Int): Array<GiftSticker?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun isValid(sticker: GiftSticker?): Boolean {
            return hasValidId(sticker)
        }

        /**
         * isValid is the Java-static alias of this check. Null or an id of 0 or below gives false;
         * for example, id 0 fails and id 7 passes.
         */
        fun hasValidId(sticker: GiftSticker?): Boolean {
            return sticker != null && sticker.id > 0
        }
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
