/*
 * Samples device and streaming performance while a live session runs and reports each sample as a
 * "monitor" analytics event. startCollect runs a loop that calls generateData every configured
 * number of seconds, and each call launches a separate coroutine. That coroutine runs the sampler
 * methods at the same time on one shared LivePushPerformance, waits for all of them, and turns the
 * fields into a string map. The map is logged as "push_performance" for the broadcaster or
 * "pull_performance" for the audience. fetchConfig fills the shared performanceConfig and starts
 * the loop when collection is enabled.
 */
package net.fenberen.android.dokidoki.util.performance

import app.performance.monitor.BatteryMonitor
import app.performance.monitor.CpuMonitor
import app.performance.monitor.MediaCodecEncoder
import app.performance.monitor.MemoryMonitor
import app.performance.monitor.TemperatureMonitor
import com.ixnefen.libp31.preprocessor.brivivo.WTCameraSource
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import net.fenberen.android.dokidoki.api.game.DokiApi
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback
import net.fenberen.android.dokidoki.app.AppManager
import net.fenberen.android.dokidoki.app.DokiBaseActivity
import net.fenberen.android.dokidoki.bean.LivePushPerformance
import net.fenberen.android.dokidoki.bean.PerformanceConfig
import net.fenberen.android.dokidoki.live.LiveManager
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity
import net.fenberen.android.lib_core.Framework
import net.fenberen.android.lib_core.applog.AppLog
import net.fenberen.android.lib_core.util.StringUtils

object LivePerformanceReportUtil {

    /**
     * The repeating loop started by startCollect; fetchConfig reads it as "none running" when it
     * is null or cancelled.
     */
    private var collectJob: Job? = null
    /**
     * Shared and changed in place by fetchConfig; the loop reads it on every pass, so a new
     * interval or type applies from the next cycle without a restart.
     */
    private val performanceConfig: PerformanceConfig = PerformanceConfig()

    /**
     * Returns at once without waiting for the sample. The sampling coroutine is launched on
     * GlobalScope, not as a child of collectJob, so cancelling the loop does not stop a sample
     * already in progress.
     */
    private fun generateData() {

        if (!LiveManager.getInstance().isActive2 || AppManager.isInBackground){
            return
        }

        GlobalScope.launch(Dispatchers.Default) {

            val performance: LivePushPerformance = LivePushPerformance()

            // collect_performance_type: 1 = broadcaster only, 2 = audience only, 3 = both
            if (LiveManager.getInstance().isBroadcaster) {

                // The broadcaster is sampled only for type 1 or 3. For any other type, such as 2,
                // the whole loop is cancelled, not just this sample, and nothing more is collected
                // until startCollect runs again.
                if (performanceConfig.collect_performance_type != 3 && performanceConfig.collect_performance_type != 1) {
                    collectJob?.cancel()
                    return@launch
                }

                // All samplers start before any await, so one cycle takes about as long as the
                // slowest one: the 2000 ms CPU window, against 1000 ms for the pre-encode frame
                // count. Each sampler writes different fields of performance.
                val deferredCpu = funCpuAsync(this, performance)
                val deferredMem = funMemAsync(this, performance)
                val deferredFps = funFpsAsync(this, performance)
                val deferredCpuTemperature = funCpuTempAsync(this, performance)
                val deferredBattery = funBatteryAsync(this, performance)
                val deferredFpsBefore = sdkFpsBeforeAsync(this, performance)
                val deferredDingDian = dingDianAsync(this, performance)

                // The await order does not change the total time. A failure in any sampler fails
                // this coroutine, and no event is logged.
                deferredCpu.await()
                deferredMem.await()
                deferredFps.await()
                deferredCpuTemperature.await()
                deferredBattery.await()
                deferredFpsBefore.await()
                deferredDingDian.await()

                val eventMap: HashMap<String, String> = HashMap()
                eventMap["app_fps"] = performance.app_fps.toString()
                eventMap["battery"] = performance.battery.toString()
                // Four fixed decimals, for example 0.123456 becomes "0.1235". The decimal
                // separator follows the default locale.
                val cpu: String = DecimalFormat("#0.0000").format(performance.cpu)
                eventMap["cpu"] = cpu
                eventMap["device_mem"] = performance.device_mem.toString()
                eventMap["available_mem"] = performance.available_mem.toString()
                eventMap["used_mem"] = performance.used_mem.toString()
                eventMap["temperature"] = performance.temperature.toString()

                eventMap["sdk_databr"] = performance.sdk_databr.toString()
                eventMap["sdk_delayms"] = performance.sdk_delayms.toString()
                eventMap["sdk_fps_after"] = performance.sdk_fps_after.toString()
                eventMap["sdk_fps_before"] = performance.sdk_fps_before.toString()
                eventMap["sdk_netbr"] = performance.sdk_netbr.toString()
                eventMap["sdk_network_score"] = performance.sdk_network_score.toString()

                // Without a current show that has a non-empty showId, the collected sample is
                // dropped.
                if (LiveManager.getInstance().currentShow != null
                        && !StringUtils.isEmpty(LiveManager.getInstance().currentShow.showId)) {
                    val showId: String = LiveManager.getInstance().currentShow.showId
                    eventMap["show_id"] = showId
                    AppLog.onEvent("monitor", "push_performance", eventMap)
                }

            } else {

                // The audience is sampled only for type 2 or 3. Any other type cancels the loop,
                // as on the broadcaster side.
                if (performanceConfig.collect_performance_type != 3 && performanceConfig.collect_performance_type != 2) {
                    collectJob?.cancel()
                    return@launch
                }
                // The audience path skips the two SDK samplers, so its event has no sdk_* keys.
                val deferredCpu = funCpuAsync(this, performance)
                val deferredMem = funMemAsync(this, performance)
                val deferredFps = funFpsAsync(this, performance)
                val deferredCpuTemperature = funCpuTempAsync(this, performance)
                val deferredBattery = funBatteryAsync(this, performance)

                deferredCpu.await()
                deferredMem.await()
                deferredFps.await()
                deferredCpuTemperature.await()
                deferredBattery.await()

                val eventMap: HashMap<String, String> = HashMap()
                eventMap["app_fps"] = performance.app_fps.toString()
                eventMap["battery"] = performance.battery.toString()
                val cpu: String = DecimalFormat("#0.0000").format(performance.cpu)
                eventMap["cpu"] = cpu
                eventMap["device_mem"] = performance.device_mem.toString()
                eventMap["available_mem"] = performance.available_mem.toString()
                eventMap["used_mem"] = performance.used_mem.toString()
                eventMap["temperature"] = performance.temperature.toString()

                if (LiveManager.getInstance().currentShow != null
                        && !StringUtils.isEmpty(LiveManager.getInstance().currentShow.showId)) {
                    val showId: String = LiveManager.getInstance().currentShow.showId
                    eventMap["show_id"] = showId
                    AppLog.onEvent("monitor", "pull_performance", eventMap)
                }
            }
        }

    }

    /**
     * Resets the static counter, waits one second, and reads it back, so the value is frames
     * counted per second. The counter is reset again afterwards.
     */
    private fun sdkFpsBeforeAsync(scope: CoroutineScope, performance: LivePushPerformance): Deferred<Unit> = scope.async {
        WTCameraSource.frameCount = 0
        kotlinx.coroutines.delay(1000)
        performance.sdk_fps_before = WTCameraSource.frameCount
        WTCameraSource.frameCount = 0
    }

    /**
     * Acts only when the top activity is AnchorLiveActivity. If any link in the presenter chain is
     * null, the SDK fields keep their default values.
     */
    private fun dingDianAsync(scope: CoroutineScope, performance: LivePushPerformance): Deferred<Unit> = scope.async {
        val topActivity = DokiBaseActivity.getTopActivity()
        if (topActivity is AnchorLiveActivity) {
            topActivity.mPresenter?.streamer?.transcoder?.status?.let {
                performance.sdk_netbr = it.netBr
                performance.sdk_databr = it.dataBr
                performance.sdk_delayms = it.delayMs
                // toInt drops the fraction, for example 29.7 becomes 29.
                performance.sdk_fps_after = it.measuredFrameRate.toInt()
            }

            val peer = topActivity.mPresenter?.streamer?.peer

            peer?.run {
                val currentShow = LiveManager.getInstance().currentShow
                if (currentShow != null
                    && !currentShow.roomId.isNullOrBlank()
                    && !currentShow.showId.isNullOrBlank()) {
                    // Any exception from getStreamScore is swallowed, and sdk_network_score keeps
                    // its default.
                    try {
                        performance.sdk_network_score = this.getStreamScore(currentShow.showId, currentShow.roomId)
                    } catch (e: Exception) {
                    }
                }
            }
        }

    }

    /**
     * CPU usage comes from two samples taken 2 s apart. The first entry of the result is divided
     * by 100, so 35.0 becomes 0.35.
     */
    private fun funCpuAsync(scope: CoroutineScope, performance: LivePushPerformance): Deferred<Unit> = scope.async {
        val sample1 = CpuMonitor.getCpuSamples()
        kotlinx.coroutines.delay(2000)
        val sample2 = CpuMonitor.getCpuSamples()
        val cpuUsage = CpuMonitor.getCpuUsage(sample1, sample2)
        performance.cpu = cpuUsage[0] / 100.0f
    }

    private fun funMemAsync(scope: CoroutineScope, performance: LivePushPerformance): Deferred<Unit> = scope.async {
        val usedMemory: Float = MemoryMonitor.getUsedMemory(Framework.getApp())
        performance.used_mem = usedMemory
        val memoryInfo = MemoryMonitor.getMemoryInfo(Framework.getApp())
        // Dividing twice by 1024 turns 4294967296 into 4096.0.
        performance.device_mem = memoryInfo.totalMem / 1024.0f / 1024.0f
        performance.available_mem = memoryInfo.availMem / 1024.0f / 1024.0f
    }

    /**
     * Runs on the IO dispatcher. The fps value is read first and the count is stopped afterwards.
     */
    private fun funFpsAsync(scope: CoroutineScope, performance: LivePushPerformance): Deferred<Unit> = scope.async(Dispatchers.IO) {
        val fps: Int = MediaCodecEncoder.getFps()
        performance.app_fps = fps
        MediaCodecEncoder.stopFpsCount()
    }

    private fun funCpuTempAsync(scope: CoroutineScope, performance: LivePushPerformance): Deferred<Unit> = scope.async {
        val temperatureInfo: TemperatureMonitor.TemperatureInfo? = TemperatureMonitor.getTemperatureInfo()
        // A null result leaves temperature at its default.
        temperatureInfo?.let { performance.temperature = it.temperature }
    }

    private fun funBatteryAsync(scope: CoroutineScope, performance: LivePushPerformance): Deferred<Unit> = scope.async {
        val batteryLevel: Int = BatteryMonitor.getBatteryLevel(Framework.getApp())
        performance.battery = batteryLevel
    }

    /**
     * Only the loop stops; a sample coroutine already launched by generateData still finishes and
     * may log its event.
     */
    fun stopCollect() {
        collectJob?.cancel()
    }

    fun startCollect() {
        // Cancels any earlier loop first, so calling this again does not leave two loops running.
        collectJob?.cancel()
        collectJob = GlobalScope.launch(Dispatchers.Default){

            // The active check is made only once, at start. Later inactive or background periods
            // are skipped inside generateData.
            if (!LiveManager.getInstance().isActive2){
                collectJob?.cancel()
                return@launch
            }

            // The loop ends only through cancellation at the delay. The interval is in seconds, so
            // 5 gives 5000 ms. generateData does not wait, so the period is counted from each
            // launch.
            while (true) {
                generateData()
                kotlinx.coroutines.delay(performanceConfig.collect_performance_interval * 1000)
            }
        }
    }

    fun fetchConfig(){
        DokiApi.getPerformanceConfig(object: ApiCallback<PerformanceConfig>(){

            override fun onSuccess(response: PerformanceConfig?) {
                if (response != null) {
                    performanceConfig.apply {
                        // Values below 3 are raised to 3, so 1 becomes 3 and 10 stays 10. This
                        // keeps cycles from overlapping the 2 s CPU sampling window.
                        collect_performance_interval = response.collect_performance_interval
                        // interval is in seconds, at least 3
                        if (collect_performance_interval < 3){
                            collect_performance_interval = 3L
                        }
                        collect_performance_type = response.collect_performance_type
                    }

                    // A type of 0 does not start collection, but it also does not stop a loop that
                    // is already running.
                    if ( response.collect_performance_type != 0 ) {

                        // The loop starts only if none is running. A running loop picks up the new
                        // values through the shared performanceConfig.
                        if (collectJob == null || collectJob!!.isCancelled) {
                            startCollect()
                        }
                    }
                }

            }
        })
    }

}
