package net.fenberen.android.dokidoki.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * id 必须是大于0的Long, duration 是float类型的
 */
@Parcelize
data class GiftSticker(@JvmField var id: Long = 0,
                       @JvmField var duration: Float = 0f) : Parcelable, Cloneable {
    override fun describeContents(): Int = 0

    companion object {
        @JvmStatic
        fun isValid(sticker: GiftSticker?): Boolean {
            return hasValidId(sticker)
        }

        /**
         * A missing sticker or an id of zero or less means there is no sticker; duration is not
         * checked.
         */
        fun hasValidId(sticker: GiftSticker?): Boolean {
            return sticker != null && sticker.id > 0
        }
    }

    /**
     * Shallow copy; both fields are primitives, so the copy is fully independent.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

}
