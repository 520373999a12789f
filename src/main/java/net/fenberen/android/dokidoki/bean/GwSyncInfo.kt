package net.fenberen.android.dokidoki.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Int flags like is_gift_time and is_gw_gift are stored as numbers, not Booleans, to match the
 * incoming data.
 */
@Parcelize
data class GwSyncInfo(
        @JvmField var total_people: Int = 0,
        @JvmField var total_gift_time: Int = 0,
        @JvmField var cur_gift_time: Int = 0,
        @JvmField var is_gift_time: Int = 0,
        @JvmField var gw_gift: OldGift? = null,
        @JvmField var is_gw_gift: Int = 0
) : Parcelable
