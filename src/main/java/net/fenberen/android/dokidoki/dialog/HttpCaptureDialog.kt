/*
 * Runs a network check inside a dialog the user can only close with its buttons. It checks that a
 * connection exists, pings one or two hosts to get a signal grade, measures download throughput
 * and runs traceroutes. The ping coroutine posts the grade (1–4) as a RoomIdEvent, and a separate
 * coroutine posts CountEvents from 0 to 100, 60 ms apart; both are handled on the main thread by
 * the subscriber methods. A grade is only shown once the progress text reads "100%", so an early
 * grade is parked in the result TextView's tag and replayed when CountEvent(100) arrives.
 * Throughput and traceroute output are only logged, never shown.
 */
package net.fenberen.android.dokidoki.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.TrafficStats
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.R
import net.fenberen.android.dokidoki.app.GlideHelper
import net.fenberen.android.dokidoki.config.ClientConfigManager
import net.fenberen.android.dokidoki.httpcapture.HttpCaptureManager
import net.fenberen.android.dokidoki.httpcapture.TraceRoute
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.live.event.CountEvent
import net.fenberen.android.dokidoki.live.event.RoomIdEvent
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.event.EventManager
import net.fenberen.android.lib_core.log.Logger
import net.fenberen.android.lib_core.util.ResUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.IOException

class HttpCaptureDialog(context: Context) : AppCompatDialog(context) {
    /**
     * Runs on GlobalScope, so it keeps running after the dialog closes unless dismiss,
     * onDetachedFromWindow or the timeout cancels it.
     */
    private var pingJob: Job? = null
    private var timeoutJob: Job? = null

    /**
     * Takes about 6 seconds (100 steps of 60 ms) to post its final CountEvent(100).
     */
    private var progressJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers before the timeout and progress coroutines start, so none of their events are
        // missed.
        EventManager.registerLiveEvent(this)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_start_httpcapture)
        initViews()
        bindButtons()
        // Together with setCancelable(false), this means only the two buttons, which call dismiss,
        // can close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // 15s超时
        timeoutJob = MainScope().launch {
            delay(15000)
            // A visible capture layout means no result has been shown yet. Setting "100%" first
            // lets showCaptureResult pass its progress gate when RoomIdEvent(1), the worst grade,
            // is delivered.
            if(findViewById<ConstraintLayout>(R.id.clHttpCapture)!!.visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tvProgress)!!.text = "100%"
                EventManager.postLiveEvent(RoomIdEvent(1))
            }
            // Stops the ping coroutine once the time limit has passed.
            pingJob?.cancel()
        }

        // 刷新进度条
        progressJob = MainScope().launch {
            // Posts counts 0 to 99. The count of 100 is posted separately afterwards, and that is
            // what triggers the replay of a parked grade.
            repeat(100) {
                EventManager.postLiveEvent(CountEvent(it))
                delay(60)
            }
            EventManager.postLiveEvent(CountEvent(100))
        }
    }

    private fun startCaptureAnimation() {
        findViewById<ConstraintLayout>(R.id.clHttpCapture)!!.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.ivStartCapture)!!.setImageAssetsFolder("http_captureing")
        findViewById<LottieAnimationView>(R.id.ivStartCapture)!!.setAnimation("http_captureing.json")
        findViewById<LottieAnimationView>(R.id.ivStartCapture)!!.loop(true)
        findViewById<LottieAnimationView>(R.id.ivStartCapture)!!.playAnimation()
    }

    /**
     * Starts the animation first, then either shows the no-network result at once or starts the
     * three probes. Only the ping probe affects the grade shown.
     */
    private fun initViews() {
        findViewById<TextView>(R.id.tvProgress)!!.typeface = Typeface.createFromAsset(Framework.getApp().assets, "fonts/futura-condensed.ttf")
        startCaptureAnimation()

        // 判断网络状态
        if(!HttpCaptureManager.getInstance().checkNetworkConnect()) {
            // Setting "100%" before the call lets showCaptureResult(5) get past its gate
            // immediately. Grade 5 falls into the else branch.
            findViewById<TextView>(R.id.tvProgress)!!.text = "100%"
            showCaptureResult(5)
        } else {
            // The three probes run at the same time. startBandwidthTest returns at once because
            // OkHttp enqueues the request.
            startTotalPing()
            startBandwidthTest()
            startHostChecks()
        }
    }

    /**
     * The same cleanup runs in onDetachedFromWindow. Cancelling a Job that is already cancelled
     * does nothing.
     */
    override fun dismiss() {
        pingJob?.cancel()
        timeoutJob?.cancel()
        progressJob?.cancel()
        EventManager.unregisterLiveEvent(this)
        super.dismiss()
    }

    override fun onDetachedFromWindow() {
        pingJob?.cancel()
        timeoutJob?.cancel()
        progressJob?.cancel()
        EventManager.unregisterLiveEvent(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setCaptureEndStateEvent(event: RoomIdEvent) {
        // Ignores events that arrive after the dialog has been hidden or dismissed.
        if (!isShowing) return
        showCaptureResult(event.roomId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setProgressEvent(event: CountEvent) {
        if (!isShowing) return
        if(event.count < 100) {
            // Keeps a "100%" that has already been set from being overwritten. Example: on the
            // no-network path the text is "100%" right away, and without this check CountEvent(3)
            // would put it back to "3%".
            if(findViewById<TextView>(R.id.tvProgress)!!.text != "100%") {
                findViewById<TextView>(R.id.tvProgress)!!.text = "${event.count}%"
            }
        } else {
            findViewById<TextView>(R.id.tvProgress)!!.text = "100%"

            // An Int tag means a grade arrived before progress finished. It is replayed now that
            // the text reads "100%".
            if(findViewById<TextView>(R.id.tvCaptureResult)!!.tag is Int) {
                showCaptureResult(findViewById<TextView>(R.id.tvCaptureResult)!!.tag as Int)
            }
        }
    }

    @SuppressLint("")
    private fun showCaptureResult(type: Int) {
        // GlideHelper needs a live Activity, so nothing is shown if the dialog's context has no
        // Activity or the Activity is finishing.
        val activity = getActivity()
        if (activity == null || activity.isFinishing) return
        // The grade is stored before the gate below, so a grade that arrives early survives until
        // setProgressEvent replays it.
        findViewById<TextView>(R.id.tvCaptureResult)!!.tag = type
        if(findViewById<TextView>(R.id.tvProgress)!!.text != "100%") return
        findViewById<ConstraintLayout>(R.id.clHttpCaptureresult)!!.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clHttpCapture)!!.visibility = View.GONE
        // Once a result is on screen, the timeout must not replace it with grade 1.
        timeoutJob?.cancel()
        // 4 is the best signal level, 1 the worst; any other value means no usable network
        when(type) {
            4 -> {
                GlideHelper.with(activity).load(R.drawable.ic_katonsignal).into(findViewById<ImageView>(R.id.ivCaptureResult)!!)
                findViewById<TextView>(R.id.tvCaptureResult)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signalresult) + ": " + ResUtils.getString(R.string.broadcast_httpcapture_signalexcellent)
                findViewById<TextView>(R.id.tvCaptureResult)!!.setTextColor(Color.parseColor(""))
                findViewById<TextView>(R.id.tvCaptureResultDesc)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signalexcellent_desc)
            }
            // Grade 3 reuses the excellent description and the signal icon. Grades 2 and 1 share
            // the low description and the network icon.
            3 -> {
                GlideHelper.with(activity).load(R.drawable.ic_katonsignal).into(findViewById<ImageView>(R.id.ivCaptureResult)!!)
                findViewById<TextView>(R.id.tvCaptureResult)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signalresult) + ": " + ResUtils.getString(R.string.broadcast_httpcapture_signalgood)
                findViewById<TextView>(R.id.tvCaptureResult)!!.setTextColor(Color.parseColor(""))
                findViewById<TextView>(R.id.tvCaptureResultDesc)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signalexcellent_desc)
            }
            2 -> {
                GlideHelper.with(activity).load(R.drawable.ic_katonnetwork).into(findViewById<ImageView>(R.id.ivCaptureResult)!!)
                findViewById<TextView>(R.id.tvCaptureResult)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signalresult) + ": " + ResUtils.getString(R.string.broadcast_httpcapture_signalmedium)
                findViewById<TextView>(R.id.tvCaptureResult)!!.setTextColor(Color.parseColor(""))
                findViewById<TextView>(R.id.tvCaptureResultDesc)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signallow_desc)
            }
            1 -> {
                GlideHelper.with(activity).load(R.drawable.ic_katonnetwork).into(findViewById<ImageView>(R.id.ivCaptureResult)!!)
                findViewById<TextView>(R.id.tvCaptureResult)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signalresult) + ": " + ResUtils.getString(R.string.broadcast_httpcapture_signallow)
                findViewById<TextView>(R.id.tvCaptureResult)!!.setTextColor(Color.parseColor(""))
                findViewById<TextView>(R.id.tvCaptureResultDesc)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signallow_desc)
            }
            else -> {
                // Covers grade 5 from the no-network path and any value outside 1–4.
                GlideHelper.with(activity).load(R.drawable.ic_katonnetwork).into(findViewById<ImageView>(R.id.ivCaptureResult)!!)
                findViewById<TextView>(R.id.tvCaptureResult)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signal3g)
                findViewById<TextView>(R.id.tvCaptureResult)!!.setTextColor(Color.parseColor(""))
                findViewById<TextView>(R.id.tvCaptureResultDesc)!!.text = ResUtils.getString(R.string.broadcast_httpcapture_signal3g_desc)
            }
        }
    }

    /**
     * Walks down the chain of ContextWrapper base contexts and returns the first Activity it
     * finds. It returns null if the chain ends without one, for example with an application
     * context.
     */
    fun getActivity(): Activity? {
        var context: Context? = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun bindButtons() {
        findViewById<TextView>(R.id.tvGiveUp)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvIKnow)!!.setOnClickListener { dismiss() }
    }

    private fun startTotalPing() {
        pingJob = GlobalScope.launch(Dispatchers.IO) {
            val ipList = arrayListOf<String>()

            // Broadcasters get two hosts and viewers get one, matching the comment below.
            if(isTestMode()) {
                ipList.add("relay.cdn-test.example")
                ipList.add("probe.cdn-test.example")
            } else {
                ipList.add("pull.stream-host.example")
            }

            // Holds one entry per host: the ping output lines with the last line removed, or null
            // when pingHost returned null.
            val results = arrayListOf<ArrayList<String>?>()
            try {
                // 主播端需要ping2组， 观众端一组。
                async {
                    ipList.forEach {
                        launch {
                            val pingResult = pingHost(it)
                            val bundle =  HashMap<String, String>()
                            bundle["domain"] = it
                            if(pingResult != null && pingResult.size > 0) {
                                // The last output line is logged as the host's result. It is then
                                // removed below so that only the remaining lines go into the
                                // average.
                                bundle["result"] = pingResult.get(pingResult.size - 1)
                            } else {
                                bundle["result"] = "timeout"
                            }
                            Logger.onEvent("monitor", "network", "ping", bundle)
                            if (pingResult != null && pingResult.size > 0) {
                                pingResult.removeAt(pingResult.size - 1)
                            }
                            results.add(pingResult)
                        }
                    }
                }.await()

                var total = 0.0f
                var validCount = 0
                for (pingList in results) {
                    // A host that is missing or has two or fewer lines posts grade 1 and stops the
                    // scan. The grading below still runs on whatever was summed before the break.
                    if (pingList == null || pingList.size <= 2) {
                        EventManager.postLiveEvent(RoomIdEvent(1))
                        break
                    }

                    pingList.forEach { connect ->
                        if (isValidPingTime(connect)){
                            total += connect.toFloat()
                            validCount++
                        }
                    }
                }

                if (total > 0 && validCount > 0){
                    total /= validCount
                    if (total <= 100) EventManager.postLiveEvent(RoomIdEvent(4))
                    else if (total <= 200) EventManager.postLiveEvent(RoomIdEvent(3))
                    else if (total <= 500) EventManager.postLiveEvent(RoomIdEvent(2))
                    else EventManager.postLiveEvent(RoomIdEvent(1))
                } else EventManager.postLiveEvent(RoomIdEvent(1))
            } catch (ignored: Exception) {

            }
        }
    }

    /**
     * Returns the broadcaster flag, which decides which hosts are probed.
     */
    private fun isTestMode(): Boolean {
        return LiveManager.getInstance().isBroadcaster
    }

    /**
     * Resolves the host and pings the first address that contains no ':', using the ping count
     * from the client config. If no such address is found it returns an empty list, which the
     * grading treats as grade 1.
     */
    private fun pingHost(host: String): ArrayList<String>? {
        val result = HttpCaptureManager.getInstance().parseDomain(host)
        val ipList = result["ipList"]
        if (ipList is ArrayList<*>) {
            for (ip in ipList) {
                if (ip is String && ip.contains(":")) {
                    continue
                }else{
                    return HttpCaptureManager.getInstance().execPingTime(ip as String?, ClientConfigManager.getInstance().config.network_tool_ping_count)
                }
            }
        }
        return arrayListOf()
    }

    /**
     * Traceroute output is only logged and never changes the grade shown.
     */
    private fun startHostChecks() {
        if(isTestMode()) {
            launchTraceRoute("relay.cdn-test.example")
            launchTraceRoute("probe.cdn-test.example")
        } else {
            launchTraceRoute("pull.stream-host.example")
        }
    }

    @SuppressLint("")
    private fun startBandwidthTest() {
        // With no download URL in the config, the bandwidth measurement is skipped.
        val host = ClientConfigManager.getInstance().config.network_tool_bandwidth_file
        if(host.isNullOrBlank()) return

        val client = OkHttpClient()
        val request = Request.Builder().apply {
            url(host)
        }.build()
        // OkHttp runs the callback on its own thread, separate from the dialog's coroutines.
        client.newCall(request).enqueue(BandwidthCallback(host))
    }

    /**
     * 过滤ping结果的时间
     */
    private fun isValidPingTime(raw: String?): Boolean {
        if (raw == null) return false
        val ipStr = raw.trim { it <= ' ' }
        return "" != ipStr && raw.matches("".toRegex())
    }

    private fun launchTraceRoute(host: String) {

        // Appends the traceroute output into logs through callbacks. The text is read right after
        // traceRoute returns, so only what was appended by then is logged.
        GlobalScope.launch(Dispatchers.IO){
            try{
                if(host.isBlank()) return@launch
                val logs = StringBuilder()
                TraceRoute.setCallback {
                    success { logs.append("\ntraceroute finish") }
                    update { text -> logs.append(text) }
                    failed { code, reason -> logs.append("\\ntraceroute failed.code:$code, reason:$reason") }
                }
                TraceRoute.traceRoute(host)

                val bundle = HashMap<String, String>()
                bundle["domain"] = host
                bundle["result"] = logs.toString()
                Logger.onEvent("monitor", "network", "traceroute", bundle)
            }catch (ignore: Exception){}
        }
    }

    /**
     * Logs either the error message or a measured speed, both under the "bandwidth" event together
     * with the URL.
     */
    private class BandwidthCallback(val domain: String): Callback {
        override fun onFailure(call: Call, e: IOException) {
            val bundle = HashMap<String, String>()
            bundle["result"] = "downloaderror error ${e.message}"
            bundle["domain"] = domain
            Logger.onEvent("monitor", "network", "bandwidth", bundle)
        }

        override fun onResponse(call: Call, response: Response) {
            val body = response.body()
            body?.run {
                var currentLen = 0
                val inputStream = body.byteStream()
                val totalLen = body.contentLength()
                val chunk = 2048
                val buffer = ByteArray(chunk)
                // TrafficStats counts bytes received by the whole device, so the speed includes
                // any other traffic received during the same window.
                val startRecieveBytes = TrafficStats.getTotalRxBytes()
                val startTime = System.currentTimeMillis()
                // Reads and throws away 2048-byte chunks until the stream ends or 6000 ms have
                // passed, whichever comes first.
                while (System.currentTimeMillis() - startTime <= 6000 && (inputStream.read(buffer).also { currentLen = it}!= -1)) {

                }
                val endRecieveBytes = TrafficStats.getTotalRxBytes()
                val endTime = System.currentTimeMillis()
                // Gives kilobytes per second. Example: 3,072,000 bytes over 6000 ms is 3,072,000 /
                // 6.0 / 1024 = 500.
                val speed = (endRecieveBytes - startRecieveBytes) / ((endTime - startTime) / 1000.0f) / 1024.0f

                val bundle = HashMap<String, String>()
                // The speed is rounded to a whole number before it is logged.
                bundle["result"] = speed.roundToLong().toString() + ""
                bundle["domain"] = domain
                Logger.onEvent("monitor", "network", "bandwidth", bundle)
            }
        }
    }

    companion object{
    }
}
