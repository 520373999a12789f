/*
 * Volley HttpStack that runs each request synchronously through OkHttp and converts the reply into
 * an Apache HttpResponse. Headers from the request and from the additional map are both added, and
 * the Volley method code picks the OkHttp method and body. Log report URLs go through a client
 * with an extra gzip interceptor; all other URLs use the shared default client. The response body
 * stream is handed over unread, for the caller to consume.
 */
package net.fenberen.android.lib_core.network.http.okhttp;

import static net.fenberen.android.lib_core.network.http.api.BaseHttpPath.APP_LOG_REPORT;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttp3Stack implements HttpStack {

    @SuppressWarnings("deprecation")
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {

        // Configure request
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        builder.url(request.getUrl());

        Map<String, String> headers = request.getHeaders();

        for (final String name : headers.keySet()) {
            // addHeader appends, so a name present in both maps is sent twice; a null value
            // becomes an empty string.
            builder.addHeader(name, headers.get(name) == null ? "" : headers.get(name));
        }

        for (final String name : additionalHeaders.keySet()) {
            builder.addHeader(name, additionalHeaders.get(name) == null ? "" : additionalHeaders.get(name));
        }

        setConnectionParametersForRequest(builder, request);

        OkHttpClient client = null;
        // Substring match: any URL containing /service/app_log/report/ gets a new client, built
        // per call from the default one, with limits of 5 requests and 3 per host.
        if (request.getUrl().contains(APP_LOG_REPORT)) {
            client = OkhttpClientManager.instance().getOkHttpClient(new GzipRequestInterceptor());
        } else {
            client = OkhttpClientManager.instance().defaultOkHttpClient();
        }

        // execute blocks the calling Volley thread until the response arrives; I/O failures reach
        // Volley as IOException.
        Response okHttpResponse = client.newCall(builder.build()).execute();

        // Process response
        StatusLine responseStatus =
                new BasicStatusLine(parseProtocol(okHttpResponse.protocol()), okHttpResponse.code(),
                        okHttpResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        response.setEntity(entityFromOkHttpResponse(okHttpResponse));

        Headers responseHeaders = okHttpResponse.headers();
        for (int i = 0, len = responseHeaders.size(); i < len; i++) {
            final String name = responseHeaders.name(i), value = responseHeaders.value(i);
            if (name != null) {
                response.addHeader(new BasicHeader(name, value));
            }
        }
        return response;
    }

    private static void setConnectionParametersForRequest(okhttp3.Request.Builder builder, Request<?> request)
            throws IOException, AuthFailureError {
        // Maps Volley's integer method codes to OkHttp builder calls; any other code throws
        // IllegalStateException.
        switch (request.getMethod()) {
        case Request.Method.DEPRECATED_GET_OR_POST:
            // Ensure backwards compatibility. Volley assumes a request with a null body is a GET.
            byte[] postBody = request.getPostBody();
            // With a null legacy post body, no method is set, so OkHttp's builder default of GET
            // applies.
            if (postBody != null) {
                builder.post(RequestBody.create(
                        MediaType.parse(request.getPostBodyContentType()),
                        postBody));
            }
            break;
        case Request.Method.GET:
            builder.get();
            break;
        case Request.Method.DELETE:
            builder.delete();
            break;
        case Request.Method.POST:
            // The body from createRequestBody is passed straight to the builder.
            builder.post(createRequestBody(request));
            break;
        case Request.Method.PUT:
            builder.put(createRequestBody(request));
            break;
        case Request.Method.HEAD:
            builder.head();
            break;
        case Request.Method.OPTIONS:
            // OPTIONS and TRACE are sent without a body.
            builder.method("OPTIONS", null);
            break;
        case Request.Method.TRACE:
            builder.method("TRACE", null);
            break;
        case Request.Method.PATCH:
            builder.patch(createRequestBody(request));
            break;
        default:
            throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * SPDY_3 maps to version 3.1, and any protocol not listed throws. Clients from
     * OkhttpClientManager are limited to HTTP/1.1, so they take that branch.
     */
    private static ProtocolVersion parseProtocol(final Protocol protocol) {
        switch (protocol) {
        case HTTP_1_0:
            return new ProtocolVersion("HTTP", 1, 0);
        case HTTP_1_1:
            return new ProtocolVersion("HTTP", 1, 1);
        case SPDY_3:
            return new ProtocolVersion("SPDY", 3, 1);
        case HTTP_2:
            return new ProtocolVersion("HTTP", 2, 0);
        }

        throw new IllegalAccessError("Unkwown protocol");
    }

    private static HttpEntity entityFromOkHttpResponse(Response r) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = r.body();

        entity.setContent(body.byteStream());
        // OkHttp reports -1 for an unknown length, which the entity keeps as unknown.
        entity.setContentLength(body.contentLength());
        // The header is null when the reply has no Content-Encoding.
        entity.setContentEncoding(r.header("Content-Encoding"));

        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        return entity;
    }

    @SuppressWarnings("deprecation")
    private static RequestBody createRequestBody(Request r) throws AuthFailureError {
        // OkHttp rejects a null body for POST, PUT and PATCH, which are the only callers of this
        // method.
        final byte[] body = r.getBody();
        // No body gives an empty RequestBody rather than a null one.
        return RequestBody.create(MediaType
                .parse(r.getBodyContentType()), body == null ? new byte[0] : body);
    }
}
