/*
 * Wraps a request body so the bytes it writes are counted and reported to an UploadCallback on the
 * main thread, while content type and length come from the wrapped body.
 */
package net.fenberen.android.dokidoki.api.upload;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

import net.fenberen.android.lib_core.Framework;

public class ProgressRequestBody extends RequestBody {

    private RequestBody delegate;
    private UploadCallback callback;
    private CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate, UploadCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public long contentLength() throws IOException {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 marks the length as unknown, and the progress callback then also receives -1 as the
        // total.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each writeTo builds a new counting sink, so a repeated write counts from zero again; the
        // flush pushes the last buffered bytes through the counter.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        bufferedSink.flush();
    }

    class CountingSink extends ForwardingSink {

        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // The running total is updated inside the posted task on the main thread; e.g. writes
            // of 8192, 8192 and 3616 bytes report 8192, 16384 and 20000 out of 20000.
            Framework.getMainHandler().post(() -> {
                bytesWritten += byteCount;
                try {
                    callback.onProgress(bytesWritten, contentLength());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

        }
    }

}
