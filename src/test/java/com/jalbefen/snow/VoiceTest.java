/*
 * Starts a VoiceServer whose new rooms take the given mode and sets the fenberix.server property.
 * Console.start then launches MainActivity, and each test issues console command lines. Tests
 * check the engine singleton, ShadowVoice's recorded results and the server's log. ShadowVoice's
 * fields stand for the native side's room, mic and speaker wishes, so tests set mic and speaker
 * before "room". tearDown quits the activity before closing the server.
 */
package com.jalbefen.snow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenberix.video.rtc.FenberixVideoTroopsSdk;
import com.fenberix.video.sdk.interfaces.logic.LogicManager;
import com.fenberix.video.sdk.interfaces.service.VioceService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import voiceserver.VoiceServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The jobs, as the game drives them: the launcher activity, then Voice's static methods, against
 * the voice server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final FenberixVideoTroopsSdk engine = FenberixVideoTroopsSdk.getInstance();
	private VoiceServer server;

	private void start(int mode) throws Exception {
		server = VoiceServer.start(0, mode);
		System.setProperty("fenberix.server", "localhost:" + server.getPort());
		Console.start();
		Console.pass(300);
	}
	private void run(String... commands) throws Exception {
		for (String command : commands) {
			Console.command(command);
		}
	}
	private long count(String line) {
		return server.lines.stream().filter(l -> l.contains(line)).count();
	}
	/**
	 * Returns the newest result line; it throws IndexOutOfBoundsException if nothing has been
	 * recorded yet.
	 */
	private String lastResult() {
		return ShadowVoice.results.get(ShadowVoice.results.size() - 1);
	}
	/** A 2-second AMR-NB clip: the head and 100 frames of silence ('|' is 0x7C). */
	private File clip() throws Exception {
		File file = folder.newFile("clip.amr");
		Files.write(file.toPath(), ("#!AMR\n" + "|".repeat(100)).getBytes());
		return file;
	}
	@After
	public void tearDown() throws Exception {
		Console.quit();
		server.close();
	}

	@Test
	public void startBringsSdkUpAndStartsService() throws Exception {
		// Startup is expected to start VioceService with appId "YOUR_APP_ID" and to open exactly
		// one server session.
		start(0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VioceService.class.getName(), intent.getComponent().getClassName());
		assertEquals("YOUR_APP_ID", intent.getStringExtra("appId"));
		assertEquals(1, count("session 1 opened"));
	}
	@Test
	public void enterRoomAppliesMicAndSpeaker() throws Exception {
		start(0);
		// Mic on and speaker off before joining give real-time voice on and playback paused. The
		// later commands reverse both.
		ShadowVoice.micEnable = true;
		ShadowVoice.speekerEnable = false;
		run("room r1", "wait 300");
		assertTrue(engine.isRealTimeVoice());
		assertTrue(engine.isPaused());
		run("mic off", "speaker on", "wait 300");
		assertFalse(engine.isRealTimeVoice());
		assertFalse(engine.isPaused());
	}
	@Test
	public void roomInOtherModeSetsModeBeforeMic() throws Exception {
		// Rooms start in mode 1 here, so one modeSetting request is expected before the mic turns
		// on.
		start(1);
		ShadowVoice.micEnable = true;
		run("room r1", "wait 300");
		assertTrue(engine.isRealTimeVoice());
		assertEquals(1, count("asks modeSetting"));
	}
	@Test
	public void droppedRoomIsRejoinedUntilLeft() throws Exception {
		start(0);
		run("room r1", "wait 300");
		// After a drop, the SDK logs in again, giving 2 logins. After "leave", one logout is sent
		// and a drop causes no further login.
		server.drop();
		run("wait 300");
		assertEquals(2, count("asks login"));
		run("leave", "wait 300");
		server.drop();
		run("wait 300");
		assertEquals(1, count("asks logout"));
		assertEquals(2, count("asks login"));
	}
	@Test
	public void emptyRoomIsRefusedOnce() throws Exception {
		start(0);
		// With no name, the server answers result 1 ("no room name"), and the test expects no
		// retry.
		run("room", "wait 300");
		assertEquals(1, count("asks login"));
	}
	@Test
	public void quitEndsSdk() throws Exception {
		start(0);
		// Quitting destroys the activity. LogicManager's instance is then expected to be null, and
		// the server sees its one session close.
		Console.quit();
		Console.pass(300);
		assertNull(LogicManager.getInstance());
		assertEquals(1, count("session 1 closed"));
	}
	@Test
	public void recordsClip() throws Exception {
		start(0);
		String path = folder.getRoot() + "/a.amr";
		// The minimum is 500 ms and the maximum 60000 ms, stopped after about 1000 ms. The result
		// reads "onRecordResult true PATH DURATION", the duration is within 300 ms of 1000, and
		// the file starts with the AMR header.
		run("record " + path + " 500 60000", "wait 1000", "stoprecord", "wait 100");
		String[] result = lastResult().split(" ");
		assertEquals("onRecordResult true " + path, result[0] + " " + result[1] + " " + result[2]);
		assertTrue(Math.abs(Long.parseLong(result[3]) - 1000) < 300);
		assertEquals("#!AMR", new String(Files.readAllBytes(new File(path).toPath()), 0, 5));
	}
	@Test
	public void uploadsClipAndPlaysItBack() throws Exception {
		start(0);
		File clip = clip();
		run("upload " + clip, "wait 300");
		// The URL is everything after "onUploadResult true ".
		String url = lastResult().substring("onUploadResult true ".length());
		// Fetching the URL checks that the server holds exactly the uploaded bytes.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(clip.toPath()), in.readAllBytes());
		}
		// In ShadowAmrMediaPlayer, 0x7C gives frame type (0x7C >> 3) & 0x0F = 15, a 1-byte frame.
		// So the 100 frames last 2000 ms. At 1500 ms only the upload result exists; by 2500 ms the
		// play result has arrived.
		run("play " + url, "wait 1500");
		assertEquals(1, ShadowVoice.results.size());
		run("wait 1000");
		assertEquals("onPlayResult true", lastResult());
		// Playing again and stopping after 300 ms adds no result line, so the count stays at 2.
		run("play " + url, "wait 300", "stopplay", "wait 2500");
		assertEquals(2, ShadowVoice.results.size());
	}
	@Test
	public void unreadableClipUploadsNothing() throws Exception {
		start(0);
		run("upload " + folder.getRoot() + "/none.amr", "wait 100");
		// An unreadable file reports false, with an empty URL after the space.
		assertEquals("onUploadResult false ", lastResult());
	}
	@Test
	public void failedDownloadIsReported() throws Exception {
		start(0);
		run("upload " + clip(), "wait 300");
		// Appending "x" names a clip the server doesn't have, so the download fails and playback
		// reports false.
		run("play " + lastResult().substring("onUploadResult true ".length()) + "x", "wait 300");
		assertEquals("onPlayResult false", lastResult());
	}
}
