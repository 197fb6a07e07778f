package com.jalbefen.snow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native side of Voice (C++, not in this repository): keeps the room name,
 * mic and speaker wishes that the console's commands set, and prints each result call.
 */
@Implements(Voice.class)
public class ShadowVoice {
	static String roomName = "";
	static boolean micEnable;
	static boolean speekerEnable = true;
	/** Every result line printed, in order. */
	static final List<String> results = new ArrayList<>();

	@Implementation
	protected static void init() {
	}
	@Implementation
	protected static String getRoomName() {
		return roomName;
	}
	@Implementation
	protected static boolean isMicEnable() {
		return micEnable;
	}
	@Implementation
	protected static boolean isSpeekerEnable() {
		return speekerEnable;
	}
	@Implementation
	protected static void onUploadResult(boolean result, String url) {
		report("onUploadResult " + result + " " + url);
	}
	@Implementation
	protected static void onPlayResult(boolean result) {
		report("onPlayResult " + result);
	}
	@Implementation
	protected static void onRecordResult(boolean result, String path, long duration) {
		report("onRecordResult " + result + " " + path + " " + duration);
	}
	private static void report(String line) {
		System.out.println(line);
		results.add(line);
	}
	@Resetter
	public static void reset() {
		roomName = "";
		micEnable = false;
		speekerEnable = true;
		results.clear();
	}
}
