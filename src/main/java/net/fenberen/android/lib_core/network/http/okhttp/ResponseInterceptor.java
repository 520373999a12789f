package net.fenberen.android.lib_core.network.http.okhttp;

import g.c0;
import g.u;

import h.e_2;

import java.io.IOException;
import java.nio.charset.Charset;

public class ResponseInterceptor implements u {

    /**
     * When true, the whole body of every response is written to standard output.
     */
    public static boolean sPrintResponse = false;

    public ResponseInterceptor() {
    }

    @Override
    public c0 intercept(a_2 chain) throws IOException {

        c0 response = chain.a(chain.U());
        if (sPrintResponse) {
            System.out.println("robin, ResponseInterceptor.intercept, url = " + chain.U().g());
            e_2 source = response.m().source();
            // Buffers the complete body; a clone of the buffer is read, so the body can still be
            // consumed downstream.
            source.request(Long.MAX_VALUE);
            String responseBodyString = source.a().clone().a(Charset.forName("UTF-8"));
            System.out.println("robin, ResponseInterceptor.intercept, responseBodyString = " + responseBodyString);
        }
        return response;
    }
}
