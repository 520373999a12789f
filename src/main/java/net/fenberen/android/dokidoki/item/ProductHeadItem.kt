/*
 * Binds the header of the gold purchase list: an optional banner, the gold amount and a prompt to
 * bind an account. The banner is shown only when the product carries a valid banner response. It
 * is sized to the screen width at the image's aspect ratio, loaded with rounded corners and opened
 * through BannerClickListener. The bind prompt appears when AccountManager reports no platforms.
 * Its trailing character is replaced by a link icon, and a tap walks the context chain up to a
 * BaseActivity that starts BindAccountFragment.
 */
package net.fenberen.android.dokidoki.item

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import eu.davidea.flexibleadapter.FlexibleAdapter
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.account.AccountManager
import net.fenberen.android.dokidoki.login.BindAccountFragment
import net.fenberen.android.dokidoki.bean.Product
import net.fenberen.android.lib_core.base.BaseActivity
import net.fenberen.android.lib_core.base.BaseItem
import net.fenberen.android.lib_core.base.BaseViewHolder
import net.fenberen.android.lib_core.util.DisplayUtils
import net.fenberen.android.lib_core.util.ResUtils

class ProductHeadItem(val product: Product) : BaseItem<ProductHeadItem.ViewHolder>(product) {

    override fun getLayoutRes() : Int {
        return R.layout.item_buy_gold_head
    }

    override fun createViewHolder(adapter: FlexibleAdapter<*>, inflater: LayoutInflater, parent: ViewGroup, view: View): ViewHolder {
        return ViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: ViewHolder, position: Int, payloads: MutableList<Any?>, latestDataReceived: Boolean) {
        // A missing banner and an invalid banner both hide the image.
        product.bannerResponse?.let { bannerResponse ->
            if (bannerResponse.isValid()) {
                holder.bannerImage.visibility = View.VISIBLE
                // Height scales the image's aspect ratio to full screen width. For example, a 1080
                // px screen and a 750×300 image give 1080 × 300 / 750 = 432.
                val height = DisplayUtils.getScreenWidth().toInt() * bannerResponse.image.height / bannerResponse.image.width
                val layoutParams = holder.bannerImage.layoutParams
                layoutParams.height = height
                // The params are assigned back so the view picks up the new height.
                holder.bannerImage.layoutParams = layoutParams

                // The height and the click listener are set even when the URL list is null or
                // empty. Only the image load is skipped.
                bannerResponse.image.urls?.let {
                    if (it.isNotEmpty()) {
                        GlideHelper.with(holder.itemView.context)
                            .load(bannerResponse.image.urls!![0])
                            .transform(RoundedCorners(DisplayUtils.dpToPx(12f)))
                            .into(holder.bannerImage)
                    }
                }

                // The listener gets the holder so it can use the item view's context when clicked.
                holder.bannerImage.setOnClickListener(BannerClickListener(bannerResponse, holder))
            } else {
                holder.bannerImage.visibility = View.GONE
            }
        } ?: run {
            holder.bannerImage.visibility = View.GONE
        }

        holder.goldText.text = product.gold.toString()

        val accountManager = AccountManager.getInstance()

        if (accountManager.hasNoPlatforms()) {
            // The appended "_" is a placeholder character that the span below covers with the link
            // icon.
            val tip = "${ResUtils.getString(R.string.tip_bind_account)}_"
            var content = SpannableString(tip)
            var drawable = ContextCompat.getDrawable(holder.tvBindTip.context, R.drawable.icon_link)!!
            // An ImageSpan draws nothing without bounds, so these are set to the drawable's
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val span = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            // The span covers only the last character, [length − 1, length). For a tip of 5
            // characters plus "_", that is [5, 6).
            content.setSpan(span, tip.length - 1, tip.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            holder.tvBindTip.text = content
            holder.tvBindTip.visibility = View.VISIBLE
            holder.tvBindTip.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // The view context may be a wrapper, so the activity is looked up through the
                    // chain.
                    val activity = findActivity(holder.tvBindTip.context)
                    // Only a BaseActivity can start the fragment. Any other result, including
                    // null, makes the tap do nothing.
                    if(activity is BaseActivity<*>) {
                        activity.startFromRoot(BindAccountFragment.newInstance())
                    }
                }
            })
        } else {
            holder.tvBindTip.visibility = View.GONE
        }
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity is found. It returns
     * null when the chain ends at a context that is not a wrapper.
     */
    fun findActivity(context:Context): Activity? {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx;
            }
            ctx = ctx.baseContext;
        }
        return null;
    }

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseViewHolder(view, adapter) {
        val bannerImage: ImageView = findViewById(R.id.banner_image) as ImageView
        val goldText: TextView = findViewById(R.id.goldNumber) as TextView
        val tvBindTip : TextView = findViewById(R.id.bigTip2) as TextView
    }
}
