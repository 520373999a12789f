/*
 * Gift models a gift record that is read from JSON through Jackson and passed between Android
 * components as a Parcelable. Its identity rests on id alone, because equals and hashCode both
 * derive from it, so two gifts that differ only in price or name still count as the same key in
 * sets and maps. writeToParcel and CREATOR must stay in the same field order. The category and
 * selection properties in the class body are neither parceled nor serialized.
 */
package net.fenberen.android.dokidoki.bean

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import net.fenberen.android.lib_core.image.ImageInfo
import net.fenberen.android.lib_core.util.JacksonUtils
import net.fenberen.android.lib_core.util.StringUtils

/**
 * Each constructor parameter is bound to the snake_case JSON key in its annotation. Prices default
 * to -1 and counters to 0 when a caller omits them.
 */
data class Gift(
        @JsonProperty("preview_explaination")
        @JvmField
        var previewExplaination: String = "",//预览界面的显示介绍
        @JvmField
        @JsonProperty("display_name")
        var displayName: String = "",
        @JvmField
        @JsonProperty("name")
        var name: String = "",
        @JvmField
        @JsonProperty("display_price")
        var displayPrice: Int = -1,
        @JvmField
        @JsonProperty("sticker")
        var sticker: GiftSticker? = null,
        @JvmField
        @JsonProperty("display_sentence")
        var displaySentence: String = "",
        @JsonProperty("priority") @JvmField var priority: Int = 0,
        @JsonProperty("credits") @JvmField var credits: Int = 0,
        @JsonProperty("experiences") @JvmField var experiences: Int = 0,
        @JvmField
        @JsonProperty("gift_preview_resource_url")
        var giftPrewResourceUrl: String = "",
        @JsonProperty("image_url") @JvmField var iconUri: String = "",
        @JsonProperty("type") @JvmField var type: Int = 0,
        @JsonProperty("id") @JvmField var id: String = "",
        @JvmField
        @JsonProperty("discount_price")
        var discountPrice: Int = -1,
        //邀请送礼活动
        @JvmField
        @JsonProperty("is_lock")
        var isLock: Int = 0,
        @JvmField
        @JsonProperty("tag")
        var tags: List<Tag>? = null
) : Parcelable, Cloneable {

    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_BIG = 2

        /** Reads the constructor fields in the order writeToParcel writes them. */
        @JvmField
        val CREATOR = object : Parcelable.Creator<Gift> {
            // Each nullable field is preceded by an Int flag, where 1 means present. Each
            // readString()!! relies on writeToParcel having written non-null Kotlin strings.
            // Reordering a field here without matching writeToParcel shifts every later read.
            override fun createFromParcel(parcel: Parcel): Gift = Gift(
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
                    if (parcel.readInt() != 0) GiftSticker.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readString()!!,
                    parcel.readInt(), parcel.readInt(),
                    if (parcel.readInt() != 0) parcel.createTypedArrayList(Tag.CREATOR) else null)

            override fun newArray(size: Int): Array<Gift?> = arrayOfNulls(size)
        }

        /**
         * Both checks need a non-null gift with priority above zero and an id that
         * StringUtils.isEmpty rejects as empty. For example, priority 0 with id "12" gives false.
         */
        @JvmStatic
        fun isValid(gift: Gift?): Boolean {
            return isDisplayable(gift)
        }

        fun isDisplayable(gift: Gift?): Boolean {
            return gift != null && gift.priority > 0 && !StringUtils.isEmpty(gift.id)
        }
    }


    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * This hand-written equals replaces the data-class version, so only id takes part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact runtime class is compared rather than tested with is.
        if (other == null || Gift::class.java != other.javaClass) {
            return false
        }

        val gift = other as Gift

        return id == gift.id
    }

    /**
     * Equality compares only id, and the hash parses id as a decimal Int, using the string hash
     * of id when it is empty or non-numeric.
     */
    override fun hashCode(): Int {
        return id.toIntOrNull() ?: id.hashCode()
    }

    @JsonIgnore
    fun isBigGift(): Boolean {
        return type == TYPE_BIG
    }

    @JsonIgnore
    fun isLottery(): Boolean {
        return type == 4
    }

    @JsonIgnore
    fun isSnowGift(): Boolean {
        // Whether a gift is a snow gift depends on its sticker having an id above zero, not on
        // type.
        return GiftSticker.hasValidId(sticker)
    }

    /**
     * Properties declared in the body sit outside the data-class constructor. They are therefore
     * absent from copy, skipped by writeToParcel and ignored by Jackson. After a parcel round trip
     * they fall back to null, false or "".
     */
    @JvmField
    @JsonIgnore
    var category_banner: CategoryBanner? = null

    @JvmField
    @JsonIgnore
    var isSelected: Boolean = false

    @JvmField
    @JsonIgnore
    var categoryId: String = ""

    @JvmField
    @JsonIgnore
    var categoryMd5: String = ""

    @JvmField
    @JsonIgnore
    var categoryName: String = ""

    override fun toString(): String {
        // Gives the Jackson JSON of the constructor fields and the non-ignored getters, or "" when
        // JacksonUtils returns null.
        return JacksonUtils.writeValueAsString(this) ?: ""
    }

    override fun describeContents() = 0

    /** Only the constructor fields are written; a flag marks whether sticker and tags follow. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(previewExplaination)
        parcel.writeString(displayName)
        parcel.writeString(name)
        parcel.writeInt(displayPrice)
        // The property is copied into a local val so it can be smart-cast; a var property cannot
        // be.
        val s = sticker
        if (s != null) {
            parcel.writeInt(1)
            s.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(displaySentence)
        parcel.writeInt(priority)
        parcel.writeInt(credits)
        parcel.writeInt(experiences)
        parcel.writeString(giftPrewResourceUrl)
        parcel.writeString(iconUri)
        parcel.writeInt(type)
        parcel.writeString(id)
        parcel.writeInt(discountPrice)
        parcel.writeInt(isLock)
        // The flag lets createFromParcel tell a null list apart from an empty one. An empty list
        // is written as flag 1 followed by a zero-length typed list.
        val t = tags
        if (t != null) {
            parcel.writeInt(1)
            parcel.writeTypedList(t)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Tag parcels imageUrl through writeParcelable, which also writes null. Its CREATOR reads the
     * value back with ImageInfo's class loader, then reads id.
     */
    class Tag(
            @JvmField
            @JsonProperty("large_image_url")
            var imageUrl: ImageInfo? = null,
            @JvmField
            @JsonProperty("id")
            var id: String = ""
    ) : Parcelable, Cloneable {

        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            return super.clone()
        }

        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(imageUrl, flags)
            parcel.writeString(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Tag> {
                override fun createFromParcel(parcel: Parcel): Tag =
                        Tag(parcel.readParcelable(ImageInfo::class.java.classLoader), parcel.readString()!!)

                override fun newArray(size: Int): Array<Tag?> = arrayOfNulls(size)
            }
        }
    }
}
