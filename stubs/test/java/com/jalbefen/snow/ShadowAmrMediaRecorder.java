package com.jalbefen.snow;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for the microphone: on stop, writes an AMR-NB file to the output path, the head
 * "#!AMR\n" and one frame of silence (NO_DATA) for each 20 ms recorded.
 */
@Implements(MediaRecorder.class)
public class ShadowAmrMediaRecorder extends ShadowMediaRecorder {
	private long startMillis;

	@Override
	@Implementation
	protected void start() {
		super.start();
		startMillis = System.currentTimeMillis();
	}
	@Override
	@Implementation
	protected void stop() {
		super.stop();
		byte[] head = "#!AMR\n".getBytes();
		// Writes AMR-NB silence whatever the set format, unlike MediaRecorder.
		byte[] amr = Arrays.copyOf(head, head.length + (int) ((System.currentTimeMillis() - startMillis) / 20));
		Arrays.fill(amr, head.length, amr.length, (byte) 0x7C);
		try {
			Files.write(Paths.get(getOutputPath()), amr);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
