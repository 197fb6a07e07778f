/*
 * Drives AudioAmrFileRecordService and the download callbacks directly, without a server. stop
 * writes the recording's contents, sets the end time relative to the start time, and hands what 1
 * to the recorder's handler. The listener records "hasData duration" for each completion and "max"
 * when the limit is hit. The last test fills a voice folder and checks which files the download
 * callbacks delete.
 */
package com.fenberix.video.sdk.media.voice;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import com.fenberix.video.sdk.interfaces.config.SdkConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of recording and of the voice file folder.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> results = new ArrayList<>();
    private final RecordOnCompleteListener listener = new RecordOnCompleteListener() {
        @Override
        public void onComplete(byte[] voiceData, long duration, String path) {
            // For example, a kept 500 ms recording is recorded as "true 500", and a dropped one as
            // "false 500".
            results.add((voiceData != null) + " " + duration);
        }

        @Override
        public void onMaxDuration() {
            results.add("max");
        }
    };
    private final AudioAmrFileRecordService recorder = new AudioAmrFileRecordService(RuntimeEnvironment.getApplication());

    private void stop(File file, String content, long millis) throws Exception {
        Files.write(file.toPath(), content.getBytes());
        recorder.listener = listener;
        // The reported duration is end minus start, so it equals millis exactly.
        recorder.recordEndTime = recorder.recordStartTime + millis;
        recorder.handler.handleMessage(Message.obtain(null, 1));
    }

    @Test
    public void shortOrInvalidRecordingsAreDropped() throws Exception {
        File file = folder.newFile("a.amr");
        recorder.mRecAudioTmpFile = file;
        recorder.minMillseconds = 500;
        // With a 500 ms minimum, 499 ms is dropped. At 500 ms a "RIFF" header is also dropped, and
        // the file is deleted. A valid "#!AMR\n" header at 500 ms is kept; Files.write recreates
        // the deleted file for that third call.
        stop(file, "#!AMR\n", 499);
        stop(file, "RIFF\n", 500);
        assertFalse(file.exists());
        stop(file, "#!AMR\n", 500);
        assertEquals(List.of("false 499", "false 500", "true 500"), results);
    }

    @Test
    public void recordingStopsByItselfAtMaxDuration() throws Exception {
        // The minimum is 100 ms and the maximum 1000 ms. A second of real sleep, followed by 1000
        // ms of looper idling, lets the maximum fire. The test expects "max" and then a completion
        // that carries data.
        recorder.startRecord(folder.getRoot() + "/a.amr", listener, 100, 1000);
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("max", results.get(0));
        assertTrue(results.get(1).startsWith("true"));
        assertFalse(recorder.isRecording());
    }

    @Test
    public void downloadsTrimOldestVoiceFiles() throws Exception {
        File dir = folder.newFolder("voice");
        SdkConfig.getInstance().setVoiceFileDir(dir.getPath());
        for (int i = 0; i < 12; i++) {
            File file = new File(dir, i + ".amr");
            Files.write(file.toPath(), "#!AMR\n".getBytes());
            // File i gets a timestamp of 100000 × (12 − i), so 0.amr is the newest at 1,200,000
            // and 11.amr the oldest at 100,000.
            file.setLastModified(100000L * (12 - i));
        }
        AudioAmrFilePlayService player = new AudioAmrFilePlayService(RuntimeEnvironment.getApplication());
        player.maxVoiceFileCount = 10;
        VoicePlayCompletionListener none = (VoicePlayCompletionListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {VoicePlayCompletionListener.class}, (p, m, a) -> null);
        // With a cap of 10, a single finished download deletes the two oldest files, 11.amr and
        // 10.amr, and leaves 10.
        new VoiceDownloadCallback(player, none, "url").onFinished(1, null, dir + "/0.amr", 6);
        assertFalse(new File(dir, "11.amr").exists());
        assertFalse(new File(dir, "10.amr").exists());
        assertEquals(10, dir.list().length);
        // The test expects a cap of 0 to delete nothing, so the folder still holds 10 files.
        player.maxVoiceFileCount = 0;
        new PlayAfterDownloadCallback(player, none, "url", 1).onFinished(1, null, dir + "/0.amr", 6);
        assertEquals(10, dir.list().length);
    }
}
