package net.fenberen.android.dokidoki.httpcapture

import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * A traceroute built on ping with a growing TTL: each hop's address is reported through the
 * callback set with setCallback { success { } update { text -> } failed { code, reason -> } }.
 */
object TraceRoute {

    /**
     * Filled by the setCallback block; a handler left unset is skipped.
     */
    class Callback {
        internal var onSuccess: (() -> Unit)? = null
        internal var onUpdate: ((String) -> Unit)? = null
        internal var onFailed: ((Int, String) -> Unit)? = null

        fun success(block: () -> Unit) {
            onSuccess = block
        }

        fun update(block: (String) -> Unit) {
            onUpdate = block
        }

        fun failed(block: (Int, String) -> Unit) {
            onFailed = block
        }
    }

    /**
     * TTL runs 1..30, one probe per hop.
     */
    private const val MAX_HOPS = 30
    private val FROM = Regex("[Ff]rom ([^ :]+)")

    /**
     * Replaced as a whole; a trace already running keeps the callback it read.
     */
    @Volatile
    private var callback: Callback? = null

    @JvmStatic
    fun setCallback(init: Callback.() -> Unit) {
        callback = Callback().apply(init)
    }

    /**
     * Runs until the host answers (code 0), MAX_HOPS is passed (code 1) or ping fails (code -1).
     */
    @JvmStatic
    fun traceRoute(host: String): TraceRouteResult {
        // Read once, so a setCallback during the trace does not change its handlers.
        val cb = callback
        val log = StringBuilder()
        try {
            for (ttl in 1..MAX_HOPS) {
                // Blocks: each probe waits up to 1 s (-W 1), so 30 silent hops take about 30 s.
                val process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "1", "-W", "1", "-t", ttl.toString(), host))
                // Read fully before waitFor so a full pipe cannot stall ping.
                val output = BufferedReader(InputStreamReader(process.inputStream)).use { it.readText() }
                process.waitFor()
                // An echo reply line ("64 bytes from ...") means the host itself answered.
                val reached = output.contains("bytes from")
                // No address in the output shows as "*".
                val hop = FROM.find(output)?.groupValues?.get(1) ?: "*"
                val line = "\n$ttl $hop"
                log.append(line)
                cb?.onUpdate?.invoke(line)
                if (reached) {
                    cb?.onSuccess?.invoke()
                    return TraceRouteResult(0, log.toString())
                }
            }
            val reason = "no answer within $MAX_HOPS hops"
            cb?.onFailed?.invoke(1, reason)
            // The code 1 result carries the reason, not the hop log.
            return TraceRouteResult(1, reason)
        } catch (e: Exception) {
            // Code -1 covers exec failure and interruption; hops found so far went out only
            // through update.
            val reason = e.message ?: e.toString()
            cb?.onFailed?.invoke(-1, reason)
            return TraceRouteResult(-1, reason)
        }
    }
}
