/*
 * Tests the troops facade against a local voice server. setUp starts the server on a free port,
 * points the SDK at it through the fenberix.server property, initialises the application and
 * builds the instance with a dynamic-proxy listener that records each callback. Tests then either
 * feed messages straight to a fresh TroopsMessageHandler or drive the SDK over the socket. They
 * check the recorded callbacks, the SDK's state and the server's log lines. tearDown destroys the
 * instance before it closes the server.
 */
package com.fenberix.video.sdk;

import static android.os.Looper.getMainLooper;
import static com.jalbefen.snow.Console.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import com.fenberix.video.sdk.interfaces.cache.CacheManager;
import com.fenberix.video.sdk.interfaces.logic.model.LoginResp;
import com.fenberix.video.sdk.interfaces.logic.model.UploadVoiceResp;
import com.fenberix.video.sdk.interfaces.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import voiceserver.VoiceServer;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's own jobs and the handler's rules, with a listener that records each call.
 */
@RunWith(RobolectricTestRunner.class)
public class FenberixVideoTroopsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Kept parallel to args: entry i here is the name of the listener method whose arguments are
     * entry i of args.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private VoiceServer server;
    private FenberixVideoTroops troops;

    @Before
    public void setUp() throws Exception {
        server = VoiceServer.start(0, 0);
        // Set before the application is initialised and the instance is built, so the SDK connects
        // to this server's port rather than another address.
        System.setProperty("fenberix.server", "localhost:" + server.getPort());
        FenberixVideoTroops.initApplicationOnCreate(RuntimeEnvironment.getApplication(), "app");
        VideoTroopsRespondListener listener = (VideoTroopsRespondListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {VideoTroopsRespondListener.class}, (proxy, method, a) -> {
                    calls.add(method.getName());
                    args.add(a);
                    return null;
                });
        troops = FenberixVideoTroops.getInstance(RuntimeEnvironment.getApplication(), "app", listener, true, false);
        // Lets 300 ms of real time and main-looper time pass in 10 ms steps, so the session is
        // open before each test begins.
        pass(300);
    }

    @After
    public void tearDown() throws Exception {
        troops.onDestroy();
        server.close();
    }

    /**
     * Clears both records first, so each assertion sees only the callbacks caused by this one
     * message; the Message carries what, arg1 and arg2 of 0, and obj.
     */
    private void handle(int what, Object obj) {
        calls.clear();
        args.clear();
        new TroopsMessageHandler(troops).handleMessage(Message.obtain(null, what, 0, 0, obj));
    }

    /**
     * Counts the server log lines that contain the text; for example, "asks heartbeat" counts
     * heartbeat requests from every session.
     */
    private long count(String line) {
        return server.lines.stream().filter(l -> l.contains(line)).count();
    }

    @Test
    public void handlerRules() throws Exception {
        // Malformed JSON under what 100 is expected to come back as a LoginResp whose result is
        // -10.
        handle(100, "{");
        assertEquals(-10L, (long) ((LoginResp) args.get(0)[0]).getResult());
        // With what 2, actionType "0" reports onMicResp and leaves real-time voice off, and "1"
        // turns it on.
        handle(2, "{\"result\":0,\"actionType\":\"0\"}");
        assertEquals(List.of("onMicResp"), calls);
        assertFalse(troops.fenberixVideoTroopsSdk.isRealTimeVoice());
        handle(2, "{\"result\":0,\"actionType\":\"1\"}");
        assertTrue(troops.fenberixVideoTroopsSdk.isRealTimeVoice());
        // Without a result field, no callback is expected at all.
        handle(2, "{\"actionType\":\"1\"}");
        assertEquals(List.of(), calls);
        // A richText that starts with "02|" is expected to be reported as a text message; the
        // voice test below uses "01|url|2000" instead.
        handle(5, "{\"text\":\"hi\",\"richText\":\"02|pic\"}");
        assertEquals(List.of("onTextMessageNotify"), calls);
        handle(103, null);
        assertEquals(List.of("onTroopsIsDisconnectNotify"), calls);
        // With a pending text set, what 24 carries "path|duration": the 1500 becomes
        // bdVoiceDuration, and the pending text reaches the server exactly once.
        troops.bdTxt = "pending";
        handle(24, "/tmp/v.amr|1500");
        pass(300);
        assertEquals(1500, troops.bdVoiceDuration);
        assertEquals(1, count("\"text\":\"pending\""));
    }

    @Test
    public void heartbeatsGoOutWhileOn() throws Exception {
        // The server sends what 7 after login and what 8 after logout. Here, 10 s of looper time
        // after 7 yields 2 heartbeats, and after 8 a further 10 s adds none.
        handle(7, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        pass(300);
        assertEquals(2, count("asks heartbeat"));
        handle(8, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        pass(300);
        assertEquals(2, count("asks heartbeat"));
    }

    @Test
    public void voiceMessageAutoPlaysAfterDownloadThenFromCache() throws Exception {
        File clip = folder.newFile("clip.amr");
        // The header plus 100 bytes of 0x7C make 100 one-byte AMR frames of silence.
        Files.write(clip.toPath(), ("#!AMR\n" + "|".repeat(100)).getBytes());
        troops.login("r1", false, (byte) 0, 0);
        troops.uploadVoiceFile(clip.getPath(), "9");
        pass(300);
        String url = ((UploadVoiceResp) args.get(calls.indexOf("onUploadVoiceResp"))[0]).getVoiceUrl();
        // The expected cache path is the voice cache folder plus FileUtil.toFileName(url) and
        // ".amr".
        File cached = new File(CacheManager.getInstance().getVoiceCacheDir(), FileUtil.toFileName(url) + ".amr");
        // A second socket logs in to room r1 as another member, so the server relays its text to
        // the SDK's session as a what 5 message.
        try (Socket member = new Socket("localhost", server.getPort())) {
            PrintWriter out = new PrintWriter(member.getOutputStream(), true);
            out.println("{\"cmd\":\"login\",\"troopsId\":\"r1\"}");
            String text = "{\"cmd\":\"text\",\"richText\":\"01|" + url + "|2000\"}";
            out.println(text);
            pass(300);
            assertTrue(calls.contains("onVoiceMessageNotify"));
            assertTrue(troops.audioAmrFilePlayService.isPlaying());
            // setLastModified succeeds only if the file exists, so this proves the download landed
            // in the cache.
            assertTrue(cached.setLastModified(1000));
            troops.audioAmrFilePlayService.stopAudio();
            out.println(text);
            pass(300);
            assertTrue(troops.audioAmrFilePlayService.isPlaying());
            // Exactly one GET means the second playback was served from the cache, not downloaded
            // again.
            assertEquals(1, count("GET"));
        }
    }
}
