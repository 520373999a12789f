/*
 * Records timing for each OkHttp call through the listener callbacks and reports it as one
 * OkhttpRequestEvent when the call ends or fails. FACTORY makes a fresh listener per call, so the
 * timestamp fields belong to that call alone. Each callback only stamps System.nanoTime into its
 * field, and 0 means the event has not fired. callEnd and callFailed set the final stamp, then
 * recordEventLog turns the stamps into millisecond costs in a JSON metrics string and posts the
 * event to EventManager.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import net.fenberen.android.lib_core.event.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

/** HTTP 请求事件监听并记录 */
public class HttpEventListener extends EventListener {
    /**
     * Divisor from nanoseconds to milliseconds as a float, e.g. 2_500_000 ns / NS2MS = 2.5 ms.
     */
    private static float NS2MS = 1000000f;

    /**
     * OkHttp calls create once per Call, and the one AtomicLong is shared by every listener made
     * here, so ids run 1, 2, 3… in creation order without repeats across threads.
     */
    public static final EventListener.Factory FACTORY =
            new EventListener.Factory() {
                final AtomicLong nextCallId = new AtomicLong(1L);

                @Override
                public EventListener create(Call call) {
                    long callId = nextCallId.getAndIncrement();
                    return new HttpEventListener(callId, call);
                }
            };

    private final long callId;
    private final Call call;

    /**
     * All stamps come from System.nanoTime and keep the default 0 until their event fires;
     * recordEventLog's non-zero checks and clamps rely on that.
     */
    private long callStartTime;
    private long dnsStartTime;
    private long connectStartTime;
    private long connectionAcquiredTime;
    private long requestHeadersStartTime;
    private long requestBodyStartTime;
    private long requestBodyEndTime;
    private long responseHeadersStartTime;
    private long responseBodyStartTime;
    private long responseBodyEndTime;
    private long connectionReleasedTime;
    private long callEndTime;
    private long callFailedTime;

    private long dnsEndTime;
    private long connectEndTime;
    private long connectFailedTime;
    private long requestHeadersEndTime;
    private long responseHeadersEndTime;

    /**
     * Set in responseHeadersEnd; it stays null when the call ends or fails before headers arrive.
     */
    private Response response;

    public HttpEventListener(long callId, Call call) {
        this.callId = callId;
        this.call = call;
    }

    /**
     * Builds a JSON string with "error" as the exception's simple class name, "detail" as its
     * message and, when there is one, a "cause" object with the same two keys, one level deep
     * only.
     */
    private String getErrorExtra(Exception exception) {
        JSONObject json = new JSONObject();
        try {
            if (exception == null) {
                json.put("error", "null");
                json.put("detail", "null");
            } else {
                json.put("error", exception.getClass().getSimpleName());
                json.put("detail", exception.getMessage());
                Throwable cause = exception.getCause();
                if (cause != null) {
                    JSONObject causeJson = new JSONObject();
                    causeJson.put("error", cause.getClass().getSimpleName());
                    causeJson.put("detail", cause.getMessage());
                    json.put("cause", causeJson);
                }
            }
        } catch (Exception e) {
            try {
                json.put("error", "parse error");
                json.put("detail", "null");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return json.toString();
    }

    /**
     * Runs once per call, from callEnd with null or from callFailed with the exception. It derives
     * DNS, request, response, TLS and total costs in ms and posts one OkhttpRequestEvent, except
     * for cancellations.
     */
    private void recordEventLog(IOException exception) {
        long dnsCost = 0;
        // DNS cost counts only when both stamps are set, so a call with no lookup reports 0.
        if (dnsStartTime != 0 && dnsEndTime != 0) {
            dnsCost = dnsEndTime - dnsStartTime;
        }
        if (dnsCost < 0) {
            dnsCost = 0;
        }

        long responseCost = 0;
        // The response span ends at the body end if it fired, else at the headers end; e.g.
        // headersStart 1_000_000 and headersEnd 3_000_000 with no body end give 2_000_000 ns,
        // which becomes 2.0 ms.
        if (responseBodyEndTime == 0) {
            responseCost = responseHeadersEndTime - responseHeadersStartTime;
        } else {
            responseCost = responseBodyEndTime - responseHeadersStartTime;
        }
        // A span whose end never fired is 0 minus its start, so negatives are clamped to 0.
        if (responseCost < 0) {
            responseCost = 0;
        }

        long requestCost = 0;
        // The request span runs from the headers start to the body end, or to the headers end when
        // no body was sent.
        if (requestBodyEndTime == 0) {
            requestCost = requestHeadersEndTime - requestHeadersStartTime;
        } else {
            requestCost = requestBodyEndTime - requestHeadersStartTime;
        }
        if (requestCost < 0) {
            requestCost = 0;
        }

        long tlsCost = 0;
        // TLS cost is only set when a secure handshake stamped both ends; unlike the other costs
        // it is not clamped.
        if (tlsEndTime != 0 && tlsStartTime != 0) {
            tlsCost = tlsEndTime - tlsStartTime;
        }

        JSONObject metrics = new JSONObject();
        try {
            long connectCost = 0;
            if (exception == null) {
                // The "connect" value is the whole call time, from callStart to callEnd or to
                // callFailed.
                connectCost = (callEndTime - callStartTime);
            } else {
                connectCost = (callFailedTime - callStartTime);
            }
            if (connectCost < 0) {
                connectCost = 0;
            }
            metrics.put("connect", connectCost / NS2MS);
            metrics.put("dns", dnsCost / NS2MS);
            metrics.put("response", responseCost / NS2MS);
            metrics.put("request", requestCost / NS2MS);
            metrics.put("tls", tlsCost / NS2MS);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (exception == null) {
            // The duration is whole milliseconds truncated by the int cast, e.g. 1_234_567_890 ns
            // gives 1234.
            int duration = (int) ((this.callEndTime - this.callStartTime) / NS2MS);
            // startTime is callStartTime in ms on the System.nanoTime clock, not wall-clock epoch
            // time. A null response counts as successful here.
            OkhttpRequestEvent responseEvent =
                    new OkhttpRequestEvent(
                            call.request(),
                            response,
                            callStartTime / 1000000,
                            duration,
                            false,
                            response == null || response.isSuccessful(),
                            metrics.toString(),
                            "");
            EventManager.postDefaultEvent(responseEvent);
        } else {
            // Failures whose message contains "Canceled" post nothing; a null message is still
            // recorded.
            if (exception.getMessage() == null
                    || !exception.getMessage().contains("Canceled")) { // cancel 不记录
                int duration = (int) ((this.callFailedTime - this.callStartTime) / NS2MS);
                OkhttpRequestEvent responseEvent =
                        new OkhttpRequestEvent(
                                call.request(),
                                null,
                                callStartTime / 1000000,
                                duration,
                                false,
                                false,
                                metrics.toString(),
                                getErrorExtra(exception));
                EventManager.postDefaultEvent(responseEvent);
            }
        }
    }

    @Override
    public void callEnd(Call call) {
        // The end stamp must be set before recordEventLog, which reads it for the total cost.
        callEndTime = System.nanoTime();
        recordEventLog(null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // The failed stamp is set first, since recordEventLog reads callFailedTime for both the
        // cost and the duration.
        callFailedTime = System.nanoTime();
        recordEventLog(ioe);
    }

    @Override
    public void callStart(Call call) {
        callStartTime = System.nanoTime();
    }

    @Override
    public void connectEnd(
            Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        connectEndTime = System.nanoTime();
    }

    @Override
    public void connectFailed(
            Call call,
            InetSocketAddress inetSocketAddress,
            Proxy proxy,
            Protocol protocol,
            IOException ioe) {
        connectFailedTime = System.nanoTime();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStartTime = System.nanoTime();
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        connectionAcquiredTime = System.nanoTime();
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        connectionReleasedTime = System.nanoTime();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        dnsEndTime = System.nanoTime();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStartTime = System.nanoTime();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestBodyEndTime = System.nanoTime();
    }

    @Override
    public void requestBodyStart(Call call) {
        requestBodyStartTime = System.nanoTime();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        requestHeadersEndTime = System.nanoTime();
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestHeadersStartTime = System.nanoTime();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        responseBodyEndTime = System.nanoTime();
    }

    @Override
    public void responseBodyStart(Call call) {
        responseBodyStartTime = System.nanoTime();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // The response is kept so the event posted from callEnd can carry it and its success
        // state.
        this.response = response;
        responseHeadersEndTime = System.nanoTime();
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseHeadersStartTime = System.nanoTime();
    }

    /**
     * Stamped by secureConnectStart and secureConnectEnd; both stay 0 for plain-HTTP calls.
     */
    private long tlsStartTime;
    private long tlsEndTime;

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        tlsEndTime = System.nanoTime();
    }

    @Override
    public void secureConnectStart(Call call) {
        tlsStartTime = System.nanoTime();
    }
}
