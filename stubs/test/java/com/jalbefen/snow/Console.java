package com.jalbefen.snow;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Stand-in for the game's C++ side driving Voice: starts the launcher activity under Robolectric,
 * then reads one command a line on standard input and calls Voice's static methods as the native
 * code would. Commands: room NAME, leave, mic on|off, speaker on|off, record PATH MIN MAX,
 * stoprecord, upload PATH, play URL, stopplay, wait MS, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
	private static ActivityController<MainActivity> activity;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Console.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
			command(line.trim());
		}
		quit();
	}

	static void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void quit() {
		if (activity != null) {
			activity.destroy();
			activity = null;
		}
	}

	static void command(String line) throws InterruptedException {
		String[] words = line.split(" ");
		String arg = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "room":
			ShadowVoice.roomName = arg;
			Voice.enterRoom(arg);
			break;
		case "leave":
			ShadowVoice.roomName = "";
			Voice.exitRoom();
			break;
		case "mic":
			ShadowVoice.micEnable = arg.equals("on");
			Voice.setMicEnable(ShadowVoice.micEnable);
			break;
		case "speaker":
			ShadowVoice.speekerEnable = arg.equals("on");
			Voice.setSpeekerEnable(ShadowVoice.speekerEnable);
			break;
		case "record":
			Voice.startRecord(arg, Integer.parseInt(words[2]), Integer.parseInt(words[3]));
			break;
		case "stoprecord":
			Voice.stopRecord();
			break;
		case "upload":
			Voice.uploadVoice(arg);
			break;
		case "play":
			Voice.startPlay(arg);
			break;
		case "stopplay":
			Voice.stopPlay();
			break;
		case "wait":
			pass(Long.parseLong(arg));
			break;
		case "":
			break;
		default:
			System.out.println("unknown command: " + line);
		}
	}

	/**
	 * Lets millis of real time pass, idling the main looper's clock along with it.
	 */
	public static void pass(long millis) throws InterruptedException {
		for (long left = millis; left > 0; left -= 10) {
			long step = Math.min(10, left);
			Thread.sleep(step);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}
}
