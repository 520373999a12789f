/*
 * Holds one gift record that Jackson fills from JSON and that Android passes between components as
 * a Parcelable. writeToParcel writes the fields in constructor order, with a 0/1 flag before the
 * optional sticker, and GiftCreator reads them back in exactly that order, so the two must always
 * change together. Identity is the id alone: equals and hashCode ignore every other field, while
 * isValid also requires a positive priority.
 */
package net.fenberen.android.dokidoki.bean

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import net.fenberen.android.lib_core.util.JacksonUtils

data class OldGift(
    @JsonProperty("display_name")
    @JvmField
    var displayName: String = "",

    @JsonProperty("display_sentence")
    @JvmField
    var displaySentence: String = "",

    @JsonProperty("name")
    @JvmField
    var name: String = "",

    @JsonProperty("image")
    @JvmField
    var image: String = "",

    @JsonProperty("priority")
    @JvmField
    var priority: Int = 0,

    @JsonProperty("credits")
    @JvmField
    var credits: Int = 0,

    @JsonProperty("sort_order")
    @JvmField
    var sortOrder: Int = 0,

    @JsonProperty("experiences")
    @JvmField
    var experiences: Int = 0,

    @JsonProperty("type")
    @JvmField
    var type: Int = 0,

    @JsonProperty("id")
    @JvmField
    var id: Long = 0,

    @JsonProperty("icon")
    @JvmField
    var icon: String = "",

    @JsonProperty("display_price")
    @JvmField
    var displayPrice: Int = 0,

    @JsonProperty("discount_price")
    @JvmField
    var discountPrice: Int = 0,

    /**
     * 此礼物所属贴画信息
     */
    @JsonProperty("sticker")
    @JvmField
    var sticker: GiftSticker? = null,

    @JsonProperty("lock")
    @JvmField
    var lock: Int = 0,

    @JsonProperty("tag")
    @JvmField
    var tag: Int = 0,

    @JsonProperty("image_url")
    @JvmField
    var imageUrl: String = ""



) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = GiftCreator()

        /**
         * Rejects null and any gift whose priority or id is zero or negative; a default-built
         * OldGift() fails both checks.
         */
        @JvmStatic
        fun isValid(gift: OldGift?): Boolean = gift != null && gift.priority > 0 && gift.id > 0
    }

    /**
     * 用id判等
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || OldGift::class.java != other.javaClass) return false

        val gift = other as OldGift
        // Only id is compared, so two gifts with different names or prices but the same id are
        // equal, and a set or list lookup treats them as one gift.
        return id == gift.id
    }

    /**
     * Matches equals by hashing only id; toInt keeps the low 32 bits, so ids 1 and 4294967297
     * share a hash but are still unequal.
     */
    override fun hashCode(): Int = id.toInt()

    /**
     * Replaces the data-class text with Jackson JSON, falling back to an empty string when the
     * helper returns null.
     */
    override fun toString(): String = JacksonUtils.writeValueAsString(this) ?: ""

    class GiftCreator : Parcelable.Creator<OldGift> {
        /**
         * Reads in the order writeToParcel writes: four strings, five ints, the long id, icon, two
         * price ints, the sticker flag with an optional sticker, then lock, tag and imageUrl. Each
         * !! throws if a null string is read back.
         */
        override fun createFromParcel(parcel: Parcel): OldGift = OldGift(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(),
                parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readString()!!,
                parcel.readInt(), parcel.readInt(),
                if (parcel.readInt() != 0) GiftSticker.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt(), parcel.readInt(), parcel.readString()!!
        )

        override fun newArray(size: Int): Array<OldGift?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.displayName)
        parcel.writeString(this.displaySentence)
        parcel.writeString(this.name)
        parcel.writeString(this.image)
        parcel.writeInt(this.priority)
        parcel.writeInt(this.credits)
        parcel.writeInt(this.sortOrder)
        parcel.writeInt(this.experiences)
        parcel.writeInt(this.type)
        parcel.writeLong(this.id)
        parcel.writeString(this.icon)
        parcel.writeInt(this.displayPrice)
        parcel.writeInt(this.discountPrice)
        // The flag tells createFromParcel whether sticker data follows; without it the reader
        // could not tell whether the next values belong to a sticker or to lock.
        if (this.sticker == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            this.sticker!!.writeToParcel(parcel, 0)
        }
        parcel.writeInt(this.lock)
        parcel.writeInt(this.tag)
        parcel.writeString(this.imageUrl)
    }
}
