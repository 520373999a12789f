/*
 * Holds the list of blocked words that Jackson reads from the block_words_list JSON key. Android
 * parcels the list as a count followed by each string. Equality and hashing follow the list
 * contents, so two beans holding the same words in the same order are equal.
 */
package net.fenberen.android.dokidoki.bean

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * desc:获取敏感词列表
 */
data class SensitiveWordListBean(
    @JsonProperty("block_words_list")
    @JvmField
    var list: ArrayList<String> = ArrayList()
) : Parcelable {


    companion object {
        @JvmField
        val CREATOR = SensitiveWordListCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SensitiveWordListBean) return false
        if (list != other.list) return false
        return true
    }

    override fun hashCode(): Int {
        return list.hashCode()
    }


    class SensitiveWordListCreator : Parcelable.Creator<SensitiveWordListBean> {
        override fun createFromParcel(parcel: Parcel): SensitiveWordListBean {
            // The count written first says how many strings follow; an empty list writes 0 and
            // reads back as an empty list.
            val length = parcel.readInt()
            val list = ArrayList<String>(length)
            for (i in 0 until length) {
                list.add(i, parcel.readString()!!)
            }
            return SensitiveWordListBean(list)
        }

        override fun newArray(size: Int): Array<SensitiveWordListBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes before the strings because SensitiveWordListCreator reads it first to
        // size its loop.
        parcel.writeInt(list.size)
        list.forEach {
            parcel.writeString(it)
        }
    }
}
