package com.jalbefen.snow;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the speaker: a clip plays for its length in the AMR-NB file, 20 ms a frame after the
 * 6-byte head; a file that can't be read can't be played.
 */
@Implements(MediaPlayer.class)
public class ShadowAmrMediaPlayer extends ShadowMediaPlayer {
	/** Bytes of a frame, its head included, by the frame type in bits 3 to 6 of the head. */
	private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

	@Override
	@Implementation
	protected void setDataSource(String path) throws IOException {
		// Every file is read as AMR-NB, unlike MediaPlayer, which detects the format.
		byte[] amr = Files.readAllBytes(Paths.get(path));
		int frames = 0;
		for (int i = 6; i < amr.length; i += FRAME_SIZES[(amr[i] >> 3) & 0x0F]) {
			frames++;
		}
		addMediaInfo(DataSource.toDataSource(path), new MediaInfo(frames * 20, 0));
		super.setDataSource(path);
	}
}
