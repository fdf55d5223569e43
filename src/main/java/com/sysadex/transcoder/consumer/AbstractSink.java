/*
 * Common base for output sinks that take frames as textures or bytes. It holds the sink id, size,
 * format, started flag and registration id, and passes streaming events on to a wrapped callback.
 * start, the two encode methods and stop are left to subclasses.
 */
package com.sysadex.transcoder.consumer;

import com.sysadex.transcoder.PslStreamingCallback;
import com.sysadex.transcoder.TranscoderConfigV2;

public abstract class AbstractSink implements PslStreamingCallback.Callback
{
    protected final int sinkId;
    /**
     * Volatile because size and state may be set and read on different threads.
     */
    protected volatile int width;
    protected volatile int height;
    protected final TranscoderConfigV2.SinkFormat format;
    protected volatile boolean started;
    /**
     * Set by subclasses when they register for events; AbstractSink itself never assigns it.
     */
    protected volatile int registrationId;
    private final PslStreamingCallback.Callback callback;

    protected AbstractSink(int sinkId, TranscoderConfigV2.SinkFormat format, int width, int height, PslStreamingCallback.Callback callback)
    {
        this.sinkId = sinkId;
        this.format = format;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }


    /**
     * Changes only the stored size; subclasses read it when start runs.
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }



    @Override
    public void onPslEvent(int event, int errCode, PslStreamingCallback.Params parameters)
    {
        // Events are passed on unchanged to the callback given at construction.
        callback.onPslEvent(event, errCode, parameters);
    }


    public abstract boolean start();


    public abstract void encodeTexture(long encoderHandle, long nativeHandle, int textureType, long sift, long imgPTS, long flip);


    public abstract void encodeBytes(long encoderHandle, byte[] bytes, int offset, int len, long sift, long imgPTS, long flip);


    public abstract void stop(int i);


    public int getFormatId()
    {
        return format.id();
    }


    public TranscoderConfigV2.SinkFormat getFormat()
    {
        return format;
    }

}
