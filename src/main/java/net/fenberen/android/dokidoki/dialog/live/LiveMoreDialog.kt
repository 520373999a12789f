/*
 * Shows a bottom-sheet menu on the live screen with record, share and PK entries, and each tap
 * closes the sheet before forwarding to an OnActionListener set by the caller. On setup it forces
 * the sheet fully open and non-hideable and plays an entry animation per item. It also picks the
 * record icon and the share red dot from client config and the host AudienceLiveActivity. show
 * lays out the items according to recordVisible, so that field must be set before show is called.
 * The host is found by unwrapping the dialog's context, and on any other host the sheet closes
 * itself.
 */
package net.fenberen.android.dokidoki.dialog.live

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.config.ClientConfigManager
import net.fenberen.android.dokidoki.dialog.BaseDialog2
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity
import net.fenberen.android.lib_core.util.DisplayUtils

class LiveMoreDialog(context: Context): BaseDialog2(context, 2131886094) {


    /**
     * Optional; with none set, taps only close the sheet.
     */
    private var listener: OnActionListener? = null
    /**
     * Exposed as a plain field for Java callers; read only in show, so a change after show takes
     * effect at the next show.
     */
    @JvmField
    var recordVisible: Boolean = true
    /**
     * Layout resource id handed to BaseDialog2.
     */
    override fun createContentView(): Int {
        return 2131493353
    }

    override fun bindViews() {

    }

    fun setListener(listener: OnActionListener) {
        this.listener = listener
    }

    override fun bindListener() {
        findViewById<LinearLayout>(R.id.llRecord)!!.setOnClickListener {
            dismiss()
            listener?.onRecordClick()
        }
        findViewById<LinearLayout>(R.id.llShare)!!.setOnClickListener {
            dismiss()
            listener?.onShareClick()
            (findActivity() as AudienceLiveActivity).showShareRedDot = false
        }
        findViewById<LinearLayout>(R.id.llPK)!!.setOnClickListener {
            dismiss()
            listener?.onPkClick()
        }
    }

    override fun initViews() {
        setupBottomSheet()
        updateRedShare()
    }

    override fun show() {
        // Without the record entry, share and PK each move left by 81dp (126 to 45, 207 to 126),
        // and the red dot follows share at the same 34dp offset (79 vs 45, 160 vs 126).
        if (recordVisible.not()){
            findViewById<LinearLayout>(R.id.llRecord)!!.visibility = View.GONE
            (findViewById<LinearLayout>(R.id.llShare)!!.layoutParams as FrameLayout.LayoutParams).leftMargin = DisplayUtils.dpToPx(45f)
            (findViewById<LinearLayout>(R.id.llPK)!!.layoutParams as FrameLayout.LayoutParams).leftMargin = DisplayUtils.dpToPx(126f)
            (findViewById<ImageView>(R.id.iconRedShare)!!.layoutParams as FrameLayout.LayoutParams).leftMargin = DisplayUtils.dpToPx(79f)
        } else {
            findViewById<LinearLayout>(R.id.llRecord)!!.visibility = View.VISIBLE
            (findViewById<LinearLayout>(R.id.llShare)!!.layoutParams as FrameLayout.LayoutParams).leftMargin = DisplayUtils.dpToPx(126f)
            (findViewById<LinearLayout>(R.id.llPK)!!.layoutParams as FrameLayout.LayoutParams).leftMargin = DisplayUtils.dpToPx(207f)
            (findViewById<ImageView>(R.id.iconRedShare)!!.layoutParams as FrameLayout.LayoutParams).leftMargin = DisplayUtils.dpToPx(160f)

        }
        // Margins are changed on the existing layout params objects before the window is shown.
        super.show()
    }

    /**
     * Dialog contexts are often wrappers around the activity, so the chain of base contexts is
     * walked; the method returns null if the chain ends at a non-wrapper without reaching an
     * Activity.
     */
    private fun findActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    /**
     * 设置 bottomSheet 展开，不隐藏
     */
    private fun setupBottomSheet() {
        // BottomSheetBehavior.from throws if the view's layout params carry no
        // BottomSheetBehavior, so the setup is guarded and the animations below still start.
        try {
            val bottomSheet = findViewById<View>(net.fenberen.android.lib_core.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val mBehavior = BottomSheetBehavior.from(bottomSheet)
                // Skipping the collapsed state, opening expanded and turning hiding off keeps the
                // sheet fully open, so it cannot be dragged away.
                mBehavior.skipCollapsed = true
                mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                mBehavior.isHideable = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        startAnimations()
    }

    private fun startAnimations() {

        // Each of the three entries gets its own animation resource, and all three start together.
        val animationLeftToRight: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_7f010027)
        val animationRightToLeft: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_7f010037)

        val animationLeftToRight2: Animation = AnimationUtils.loadAnimation(context, R.anim.anim_7f01002b)

        findViewById<LinearLayout>(R.id.llRecord)!!.startAnimation(animationLeftToRight)
        findViewById<LinearLayout>(R.id.llShare)!!.startAnimation(animationRightToLeft)
        findViewById<LinearLayout>(R.id.llPK)!!.startAnimation(animationLeftToRight2)
    }

    /**
     * Callbacks run after the sheet has already been dismissed.
     */
    interface OnActionListener{
        fun onRecordClick()
        fun onPkClick()
        fun onShareClick()
    }

    private fun updateRedShare(){
        if (findActivity() is AudienceLiveActivity) {
            val mConfig = ClientConfigManager.getInstance().config
            if (mConfig != null) {
                // Only a value of 1 selects the videotape icon; any other value gets the section
                // icon, and a null config leaves the layout's own icon.
                if (mConfig.isLiveScreenRecordEnabled == 1) {
                    findViewById<ImageView>(R.id.ivRecord)!!.setImageResource(R.drawable.livemore_videotape_icon)
                } else {
                    findViewById<ImageView>(R.id.ivRecord)!!.setImageResource(R.drawable.livemore_section_icon)
                }
            }
            if ((findActivity() as AudienceLiveActivity).showShareRedDot){
                findViewById<ImageView>(R.id.iconRedShare)!!.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iconRedShare)!!.visibility = View.INVISIBLE
            }
        } else {
            // Outside the audience live screen the sheet closes itself.
            dismiss()
        }

    }
}
