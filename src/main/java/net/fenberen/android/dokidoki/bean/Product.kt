/*
 * Holds one purchasable product that Jackson fills from JSON and that Android passes between
 * components as a Parcelable. Only the six constructor properties take part in parcelling, equals
 * and hashCode. gold, bannerResponse and isHead are mutable fields set after construction, so a
 * Product read back from a parcel has them at 0, null and false. isValid requires positive credits
 * and four non-empty identifying strings.
 */
package net.fenberen.android.dokidoki.bean

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import net.fenberen.android.dokidoki.page.child.gold.RechargeBannerResponse
import net.fenberen.android.lib_core.util.JacksonUtils
import net.fenberen.android.lib_core.util.StringUtils

data class Product(
    @JsonProperty("display_price") @JvmField var displayPrice: String = "",
    @JsonProperty("display_name") @JvmField var displayName: String = "",
    @JsonProperty("product_id") @JvmField var productId: String = "",
    @JsonProperty("display_promotion") @JvmField var displayPromotion: String = "",
    @JsonProperty("credits") @JvmField var credits: Int = 0,
    @JsonProperty("currency") @JvmField var currency: String = ""
) : Parcelable {

    @JvmField
    var gold: Long = 0L
    @JvmField
    var bannerResponse: RechargeBannerResponse? = null
    @JvmField
    var isHead = false

    /**
     * Outputs Jackson JSON instead of the data-class text, or an empty string when the helper
     * returns null.
     */
    override fun toString(): String {
        return JacksonUtils.writeValueAsString(this) ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = ProductCreator()

        @JvmStatic
        fun isValid(product: Product?): Boolean {
            // All five conditions must hold, so credits of 100 with an empty currency is still
            // rejected; displayPromotion is not checked.
            return product != null
                    && product.credits > 0
                    && !StringUtils.isEmpty(product.currency)
                    && !StringUtils.isEmpty(product.productId)
                    && !StringUtils.isEmpty(product.displayName)
                    && !StringUtils.isEmpty(product.displayPrice)
        }
    }

    class ProductCreator : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            // Argument order mirrors writeToParcel; each !! throws if a null string is read,
            // although writeToParcel only writes non-null properties.
            return Product(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares just the six constructor properties, so two products that differ only in gold,
     * bannerResponse or isHead are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Product) {
            return displayPrice == other.displayPrice &&
                    displayName == other.displayName &&
                    productId == other.productId &&
                    displayPromotion == other.displayPromotion &&
                    credits == other.credits &&
                    currency == other.currency
        }
        return false
    }

    /**
     * Combines the same six properties that equals uses with the usual multiplier of 31, so equal
     * products always get equal hashes; credits is added as its raw int.
     */
    override fun hashCode(): Int {
        var result = displayPrice.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + productId.hashCode()
        result = 31 * result + displayPromotion.hashCode()
        result = 31 * result + credits
        result = 31 * result + currency.hashCode()
        return result
    }

    /**
     * Must stay in the order ProductCreator reads: four strings, then credits, then currency.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.displayPrice)
        parcel.writeString(this.displayName)
        parcel.writeString(this.productId)
        parcel.writeString(this.displayPromotion)
        parcel.writeInt(this.credits)
        parcel.writeString(this.currency)
    }
}
