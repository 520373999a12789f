/*
 * A bad-network banner that removes itself from its parent five seconds after construction,
 * counted from creation rather than from show. show waits for a layout pass, slides the content
 * box in from above, and makes a tap post SimpleLiveEvent3 and remove the banner at once.
 */
package net.fenberen.android.dokidoki.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.live.event.SimpleLiveEvent3
import net.fenberen.android.lib_core.event.EventManager

class NetWorkBadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // The banner's content box in p_liveroom_bad_network_layout.
    private val llBadNetWorkContent: View get() = findViewById<View>(R.id.llBadNetWorkContent)!!

    companion object {
        @JvmField
        var c:Long = 0L
    }

    /**
     * Auto-hide timer; hide cancels it so an early removal also ends the countdown.
     */
    var launch : Job? = null;

    init {
        LayoutInflater.from(context).inflate(R.layout.p_liveroom_bad_network_layout,this)
        // 5秒后自动隐藏
        launch =  MainScope().launch {
            delay(5000)
            hide()
        }
    }

    fun hide(){
        // A second call finds no parent and only repeats the cancel.
        if( parent != null){
            (parent as ViewGroup).removeView(this)
        }
        launch?.cancel()
    }

    fun show(){
        post {
            // Posting lets the box be measured first; it starts shifted up by its own width, e.g.
            // 600 px wide starts at -600, and animates to 0 over 300 ms.
            llBadNetWorkContent.translationY = -llBadNetWorkContent.width.toFloat()
            llBadNetWorkContent.visibility = View.VISIBLE
            llBadNetWorkContent.animate().translationY(0f).setDuration(300).start()
            llBadNetWorkContent.setOnClickListener {
                EventManager.postLiveEvent(SimpleLiveEvent3())
                hide()
            }

        }
    }


}
