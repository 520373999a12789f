/*
 * Builds a full-screen pop-up menu that attaches itself on top of the activity's content view as
 * soon as it is constructed, nearly transparent. show and dismiss fade the background and the
 * llContent list together over 100 ms, and dismiss then removes the menu. Item taps go to
 * itemClickListener, while taps on the overlay and any FinalMarkerEvent close the menu.
 */
package net.fenberen.android.dokidoki.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.event.FinalMarkerEvent
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.util.DisplayUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrowserPopMenu : RelativeLayout {

    /**
     * Receives the tapped item view; the default ignores it, so items do nothing until a listener
     * is assigned.
     */
    var itemClickListener: Function1<View, Unit> = IgnoreViewClick;

    /**
     * Null when the context chain holds no Activity; the menu is then never attached, and dismiss
     * removes nothing.
     */
    var androidContent: ViewGroup? = null;
    var bgView: View;

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Unregistered only in dismiss, so each menu stays subscribed to FinalMarkerEvent until it
        // is dismissed.
        EventManager.registerDefaultEvent(this);
        //拿到最外层的android.id
        this.androidContent = getActivity()?.findViewById<ViewGroup>(android.R.id.content);

        //addView 一个占满全屏的view 作为背景
        bgView = View(context);
        // Added before inflating, so it lies beneath the menu layout and covers the whole overlay.
        addView(bgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //添加弹出的动作列表内容布局
        LayoutInflater.from(context).inflate(R.layout.view_pop_menu, this);

        //添加至content 并置顶
        androidContent?.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.bringToFront();

        //设置0.1透明度
        bgView.setBackgroundColor(Color.parseColor("#24000000"));
        bgView.alpha = 0.1f;

        // Matches the background's starting alpha, so show can fade both from 0.1 to 1.
        this.findViewById<LinearLayout>(R.id.llContent).alpha = 0.1f

        this.findViewById<TextView>(R.id.tvAll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.invoke(v);
            }
        })


        this.findViewById<TextView>(R.id.tvShouRu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.invoke(v)
            }
        })


        this.findViewById<TextView>(R.id.tvZhiChu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemClickListener.invoke(v!!)
            }
        })

        // Taps handled by the overlay itself close the menu.
        this.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss();
            }
        })
    }

    /**
     * 结束自己
     */
    fun dismiss() {
        EventManager.unregisterDefaultEvent(this);
        // Stops a second tap on the overlay from calling dismiss again during the fade.
        isClickable = false
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0.1f)
        alphaAnimator.duration = 100
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            val alpha = animation.animatedValue as Float
            bgView.alpha = alpha
            this@BrowserPopMenu.findViewById<LinearLayout>(R.id.llContent).alpha = alpha
        }
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                //移除自身
                if (androidContent?.findViewById<View>(R.id.rlPopMenu) != null) {
                    androidContent?.removeView(this@BrowserPopMenu)
                }
            }
        })
        alphaAnimator.start()
    }

    /**
     * 显示
     */
    fun show() {
        val alphaAnimator = ValueAnimator.ofFloat(0.1f, 1f)
        alphaAnimator.duration = 100
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            val alpha = animation.animatedValue as Float
            bgView.alpha = alpha
            this@BrowserPopMenu.findViewById<LinearLayout>(R.id.llContent).alpha = alpha
        }
        alphaAnimator.start()
    }

    /**
     * Delivered on the main thread, so dismiss can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun disMissEvent(event: FinalMarkerEvent){
        dismiss();
    }

    /**
     * Follows baseContext through each ContextWrapper until it reaches an Activity, and returns
     * null if the chain ends first.
     */
    fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    fun setAnchorView(anchor: View){
        val location = intArrayOf(0,0)
        anchor.getLocationOnScreen(location)//取得anchor的坐标
        //设置弹出的动作列表View 的margin
        val animationListParams = this.findViewById<LinearLayout>(R.id.llContent).layoutParams as RelativeLayout.LayoutParams
        // With the anchor at screen y = 300 and 10 dp = 30 px, the top margin is 270; the right
        // margin is the gap from the anchor's left edge to the screen's right edge, e.g. 1080 −
        // 900 = 180.
        animationListParams.topMargin = location[1] - DisplayUtils.dpToPx(10f)
        animationListParams.rightMargin = DisplayUtils.getScreenRealWidth() - location[0]
    }

}
