/*
 * Holds one HTTP request's outcome, posted through EventManager.postDefaultEvent. All fields are
 * public and set by the constructor.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Request;
import okhttp3.Response;

import net.fenberen.android.lib_core.event.base.BaseEvent;

public class OkhttpRequestEvent extends BaseEvent {
    /*
     * request
     */
    public Request request;
    /*
     * 是否开始还是结束了
     */
    public boolean isStart = true;
    /*
     * 此次请求花费多长时间
     */
    public int duration;
    /*
     * 此次请求开始时间
     */
    public long startTime;
    /*
     * 响应的结果response
     */
    public Response response;
    /*
     * 此次请求是否成功
     */
    public boolean isSuccessful = true;

    /*
     * 从httpEventListener拿到的metrics
     */
    public String metricsStr;
    /*
     * 额外信息
     */
    public String extraStr;

    /**
     * Both shown producers pass isStart false. extraStr is "" on success and error JSON on
     * failure; metricsStr is "" from MonitorNetworkInterceptor.
     */
    public OkhttpRequestEvent(
            Request request,
            Response response,
            long startTime,
            int duration,
            boolean isStart,
            boolean isSuccessful,
            String metricsStr,
            String extraStr) {
        this.request = request;
        this.isStart = isStart;
        this.duration = duration;
        this.startTime = startTime;
        this.response = response;
        this.isSuccessful = isSuccessful;
        this.extraStr = extraStr;
        this.metricsStr = metricsStr;
    }

    @Override
    public boolean isValid() {
        // An event is valid only with a request; the response may be null on failures.
        return request != null;
    }
}
