/*
 * Runs the transcoder session on the JVM in mode 4: each test builds a Transcoder with one sink,
 * starts it, and sends PCM frames through encodeAudioFrame. Progress is read two ways: through the
 * streaming events and fatal error codes that the status callback collects into the two lists, and
 * through getStatus. It covers a push sink, a local recording sink whose file must hold the
 * frames, and a recording whose path can't be opened. Each test ends with destroy.
 */
package com.sysadex.transcoder;

import android.content.Context;
import android.widget.FrameLayout;

import com.sysadex.transcoder.consumer.MediaCodecConsumerFactory;
import com.sysadex.transcoder.consumer.PreviewConsumerFactory;
import com.sysadex.transcoder.producer.CameraProducerFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The camera modes need the GL preview and the surface encoders, which don't run on the JVM, so the
 * session runs in the audio-only push mode (4, which the room server's push config may switch to):
 * the app's own PCM frames go through the audio encoder and the sink into the packer.
 */
@RunWith(RobolectricTestRunner.class)
public class TranscoderSessionTest {

    /**
     * Filled from the transcoder's callbacks while the test's waits read it, so a copy-on-write
     * list is used.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    /** Built as PIiRoomPeer and LiveRoomController.start build it, in mode 4 with the given sink. */
    private Transcoder startTranscoder(TranscoderConfigV2.SinkFormat.Builder sink) {
        Context context = RuntimeEnvironment.getApplication();
        // 48000 Hz, one channel, two-byte samples: 10 ms is 48000 × 0.01 × 1 × 2 = 960 bytes, the
        // frame size used below.
        TranscoderConfigV2.SourceFormat source = TranscoderConfigV2.SourceFormat.builder()
                .orientation(1).defaultCamera(1).previewWidth(640).previewHeight(480).fps(15).fpsMinPercent(50)
                .iFrameInterval(2).audioSampleRate(48000).audioChannelNum(1).audioElementSize(2).build();
        // A single sink at 360×640 and 600000 bps; while streaming, getStatus reports that bitrate
        // as dataBr.
        TranscoderConfigV2 config = TranscoderConfigV2.builder().mode(4).sourceFormat(source)
                .sinkFormats(Collections.singletonList(sink.outputWidth(360).outputHeight(640).bitRate(600000)
                        .bitRateMaxPercent(120).bitRateMinPercent(50).maxDelayThreshold(3000)
                        .audioEncoderType(11).audioEncodeBitrate(48000).useJavaAudioEncoder(true).build()))
                .build();
        Transcoder transcoder = Transcoder.getTranscoder(0, new FrameLayout(context), config,
                new CameraProducerFactory(), new PreviewConsumerFactory(context), new MediaCodecConsumerFactory(context));
        // Only fatal error codes and streaming events are recorded; capture and network status
        // changes are ignored.
        transcoder.addStatusCallback(new TranscoderCallbacks.StatusCallback() {
            @Override
            public void onFatalError(int code) {
                errors.add(code);
            }

            @Override
            public void onStreamingEvent(int event) {
                events.add(event);
            }

            @Override
            public void onCaptureStatusChanged(int status) {
            }

            @Override
            public void onNetworkStatusChanged(int status) {
            }
        });
        return transcoder;
    }

    @Test
    public void audioFramesRunThroughThePipelineIntoThePush() {
        // Sink type 1, pushed to the RTMP address given to startStreaming.
        Transcoder transcoder = startTranscoder(TranscoderConfigV2.SinkFormat.builder().type(1));
        transcoder.startStreaming("rtmp://127.0.0.1/live/1");
        // Streaming counts as started once both events 2002 and 2000 have been seen.
        assertTrue(Wait.until(() -> events.contains(2002) && events.contains(2000)));
        assertTrue(transcoder.streaming());

        byte[] pcm = new byte[960]; // 10 ms at 48 kHz mono, 16 bit
        for (int i = 0; i < 5; i++) {
            transcoder.encodeAudioFrame(pcm, pcm.length, 0);
        }
        Transcoder.Status status = transcoder.getStatus();
        // After five frames, pushStatus reads 5.
        assertEquals(5, status.pushStatus);
        assertEquals(600000, status.dataBr);

        transcoder.stopStreaming(0);
        // stopStreaming returns before streaming ends, hence the wait.
        assertTrue(Wait.until(() -> !transcoder.streaming()));
        transcoder.encodeAudioFrame(pcm, pcm.length, 0);
        // A frame sent after the stop leaves pushStatus at 5, while dataBr drops to 0.
        assertEquals(5, transcoder.getStatus().pushStatus);
        assertEquals(0, transcoder.getStatus().dataBr);
        assertTrue(errors.isEmpty());
        transcoder.destroy(null);
    }

    @Test
    public void aLocalRecordingWritesTheAudioFramesToItsFile() throws Exception {
        // A new empty temporary file for the recording sink.
        File file = File.createTempFile("record", ".flv");
        Transcoder transcoder = startTranscoder(TranscoderConfigV2.SinkFormat.builder().type(2)
                .localRecordPath(file.getPath()));
        transcoder.startStreaming(""); // as PIiRoomPeer.recordLocally starts it
        assertTrue(Wait.until(transcoder::streaming));
        byte[] pcm = new byte[960];
        for (int i = 0; i < 3; i++) {
            // Frame i is filled with byte i + 1, so the file's last byte shows which frame was
            // written last.
            Arrays.fill(pcm, (byte) (i + 1));
            transcoder.encodeAudioFrame(pcm, pcm.length, 0);
        }
        transcoder.stopStreaming(0);
        assertTrue(Wait.until(() -> !transcoder.streaming()));
        byte[] written = Files.readAllBytes(file.toPath());
        // The file is the raw frames one after another: 3 × 960 = 2880 bytes, the last of them 3.
        assertEquals(3 * 960, written.length);
        assertEquals(3, written[written.length - 1]);
        assertTrue(errors.isEmpty());
        transcoder.destroy(null);
    }

    @Test
    public void aRecordingThatCannotOpenItsFileReportsASinkError() {
        // A path whose directory doesn't exist, so the sink can't open its file.
        Transcoder transcoder = startTranscoder(TranscoderConfigV2.SinkFormat.builder().type(2)
                .localRecordPath("/no/such/dir/record.flv"));
        transcoder.startStreaming(""); // as PIiRoomPeer.recordLocally starts it
        // The sink reports fatal error 1003; event 2002 never comes and the session doesn't
        // stream.
        assertTrue(Wait.until(() -> errors.contains(1003)));
        assertFalse(events.contains(2002));
        assertFalse(transcoder.streaming());
        transcoder.destroy(null);
    }
}
