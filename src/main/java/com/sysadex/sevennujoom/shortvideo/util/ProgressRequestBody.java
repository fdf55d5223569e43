/*
 * Wraps an OkHttp request body so that bytes written to the network are added to a shared
 * VideoUploader's uploadedBytes, and reports the running percentage of that uploader's totalBytes
 * through the abstract onProgress. Several bodies can share one uploader, so the percentage spans
 * every file of an upload, not just this body. writeTo builds a counting sink around each sink it
 * is given, and flushes after the inner body has written.
 */
package com.sysadex.sevennujoom.shortvideo.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public abstract class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    private final RequestBody body;
    //包装完成的BufferedSink
    private BufferedSink bufferedSink;
    private VideoUploader uploader;
    /**
     * This body's own contribution to the shared uploadedBytes counter.
     */
    private long countedBytes;

    /**
     * 构造函数，赋值
     */
    public ProgressRequestBody(RequestBody body, VideoUploader uploader) {
        Log.e("lining", "--------------------CmlRequestBody------------total = " + uploader.totalBytes);
        this.body = body;
        this.uploader = uploader;
    }

    //重写调用实际的请求体的contentType
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    //重写调用实际的请求体的contentLength
    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    //重写进行写入
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The counting sink is built for the sink of each writeTo call; bytes counted by an
        // earlier call on this instance are taken back first.
        uploader.uploadedBytes -= countedBytes;
        countedBytes = 0;
        //包装
        bufferedSink = Okio.buffer(wrapSinkWithProgress(sink));
        //写入
        body.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();


    }

    /**
     * 包装
     */
    private Sink wrapSinkWithProgress(Sink sink) {

        return new ForwardingSink(sink) {

            // Kept per sink, so each new writeTo starts its threshold at 0 again.
            private int lastPercent = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                //增加当前写入的字节数
                uploader.uploadedBytes += byteCount;
                countedBytes += byteCount;
                // The percentage is of all files, e.g. 30 MB written of a 120 MB total gives 25. A
                // totalBytes of 0 throws ArithmeticException here.
                final int percent = (int) ((uploader.uploadedBytes * 100) / uploader.totalBytes);
                //回调
                if (lastPercent < percent) {
                        onProgress(percent, 100, uploader.totalBytes == uploader.uploadedBytes);
                        lastPercent = percent;

                }

            }
        };
    }

    /**
     * 抽象方法
     */
    public abstract void onProgress(long current, long max, boolean done);
}
