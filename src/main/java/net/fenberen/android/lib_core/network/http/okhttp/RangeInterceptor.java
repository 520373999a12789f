package net.fenberen.android.lib_core.network.http.okhttp;

import g.a0;
import g.c0;
import g.u;

import java.io.IOException;

public class RangeInterceptor implements u {

    long downloadLength;

    public RangeInterceptor(long downloadLength) {
        // A negative offset is clamped to 0, which asks for the whole resource.
        if (downloadLength < 0) {
            downloadLength = 0;
        }
        this.downloadLength = downloadLength;
    }

    @Override
    public c0 intercept(a_2 chain) throws IOException {
        a0.a_2 builder = chain.U().f();
        //断点续传的方式，这里的格式有限制RANGE 、bytes=  最后的等号是
        // 闭区间，即为0-200会返回201个字节
        builder.b("RANGE", "bytes=" + downloadLength + "-");
        return chain.a(builder.a());
    }
}
