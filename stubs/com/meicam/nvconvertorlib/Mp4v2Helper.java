// Stand-in for the Meishe convertor's binding of the native mp4v2 muxer (com.meicam.nvconvertorlib),
// which is not served: no file can be opened, so the writer's open fails and nothing is written.
package com.meicam.nvconvertorlib;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Mp4v2Helper {

    public void open(String filename) throws IOException {
        throw new IOException("mp4v2 muxer not available");
    }

    public void addVideoTrack(ByteBuffer config, int size, int width, int height, float frameRate, int rotation,
                              boolean avc) {
    }

    public void addAudioTrack(ByteBuffer config, int size, int sampleRate) {
    }

    public void writeVideoSample(ByteBuffer sample, int keyFrame, long timeUs) {
    }

    public void writeAudioSample(ByteBuffer sample, int keyFrame, long timeUs) {
    }

    public void close() {
    }
}
