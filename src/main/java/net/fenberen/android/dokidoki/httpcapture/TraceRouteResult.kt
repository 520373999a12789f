/*
 * Holds a code and message; instance() returns code -1 with an empty message.
 */
package net.fenberen.android.dokidoki.httpcapture

data class TraceRouteResult(var code: Int, var message: String) {
    companion object {
        fun instance(): TraceRouteResult {
            return TraceRouteResult(-1, "")
        }
    }
}
