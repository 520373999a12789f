/*
 * Opens a banner's target URL when the banner is tapped, using the activity that hosts the tapped
 * row.
 */
package net.fenberen.android.dokidoki.item

import android.app.Activity
import android.view.View
import net.fenberen.android.dokidoki.page.child.gold.RechargeBannerResponse
import net.fenberen.android.dokidoki.util.OpenUrlHandler

class BannerClickListener(private val response: RechargeBannerResponse, private val holder: ProductHeadItem.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val openUrl = response.openUrl
        // The holder's item view context is cast to Activity and passed with the banner's URL to
        // OpenUrlHandler.
        OpenUrlHandler.openUrl(openUrl, holder.itemView.context as Activity)
    }
}
