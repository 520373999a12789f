/*
 * Binds one purchasable gold product row, showing its display name, promotion and price. The
 * product passed in is kept in a field, and each bind copies its three strings into the holder's
 * text views.
 */
package net.fenberen.android.dokidoki.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.bean.Product
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder

/**
 * 金币product Item
 *
 * @property mProduct
 */
class ProductItem(mProduct: Product): BaseItem<ProductItem.ViewHolder>(mProduct) {
	/**
	 * This field holds the product read on every bind.
	 */
	private var product: Product = mProduct

	override fun getLayoutRes() : Int {
		return R.layout.item_add_gold
	}

	override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
		return ViewHolder(view, adapter)
	}

	override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, latestDataReceived: Boolean) {
		// TextUtils.isEmpty is true for null as well as "". Null or empty values become "" so a
		// reused holder does not keep the previous row's text.
		holder.nameText.text = if (TextUtils.isEmpty(product.displayName)) "" else product.displayName
		holder.promotionText.text = if (TextUtils.isEmpty(product.displayPromotion)) "" else product.displayPromotion
		holder.priceText.text = if (TextUtils.isEmpty(product.displayPrice)) "" else product.displayPrice
	}

	// ViewHolder
	class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
		val nameText: TextView = findViewById(R.id.name) as TextView
		val promotionText: TextView = findViewById(R.id.promotion_text) as TextView
		val priceText: TextView = findViewById(R.id.price_text) as TextView

	}
}
