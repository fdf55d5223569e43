/*
 * Reports upload progress by wrapping an OkHttp request body: type and length pass through
 * unchanged, and writeTo counts bytes on their way to the real sink.
 */
package com.core.app.http.request;

import com.b.app.http.callback.ResponseCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written so far to the callback's onProgress.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final ResponseCallback callback;

    public ProgressRequestBody(RequestBody body, ResponseCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each chunk that reaches the real sink adds to written, and onProgress gets the running
        // total, so chunks of 8192 then 100 bytes report 8192 then 8292.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (callback != null) {
                    callback.onProgress(written);
                }
            }
        });
        body.writeTo(counting);
        // Flush sends the buffered tail through the counter; without it the last bytes would be
        // neither written nor reported.
        counting.flush();
    }
}
