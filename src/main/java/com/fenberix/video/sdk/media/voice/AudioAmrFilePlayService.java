package com.fenberix.video.sdk.media.voice;

import android.content.Context;
import android.media.MediaPlayer;

import com.github.snowdream.android.util.Log;

import com.fenberix.video.sdk.interfaces.config.SdkConfig;
import com.fenberix.video.sdk.interfaces.logic.net.download.VoiceDownloadTask;
import com.fenberix.video.sdk.interfaces.util.FileUtil;

import java.io.File;

/**
 * 播放Amr格式语音: one clip at a time; online clips are downloaded into the voice file folder first.
 */
public class AudioAmrFilePlayService {
    /** The voice file folder keeps at most this many clips; 0 or less keeps all. */
    int maxVoiceFileCount = 20;
    /**
     * Incremented for each online play, so each play is tagged with its own id.
     */
    int playSequenceId;
    boolean isOnDownloadAudio;
    private MediaPlayer mediaPlayer;

    public AudioAmrFilePlayService(Context context) {
    }

    public void playOnlineAudio(String url, VoicePlayCompletionListener listener) {
        // The same url always maps to the same path, so playing it again downloads over that file.
        String filePath = SdkConfig.getInstance().getVoiceFileDir() + File.separator + FileUtil.toFileName(url) + ".amr";
        playSequenceId++;
        // While a download is marked running, later ones get the play-after-download callback with
        // their sequence id.
        if (isOnDownloadAudio) {
            new VoiceDownloadTask(url, filePath, new PlayAfterDownloadCallback(this, listener, url, playSequenceId)).start();
        } else {
            isOnDownloadAudio = true;
            new VoiceDownloadTask(url, filePath, new VoiceDownloadCallback(this, listener, url)).start();
        }
    }

    public void playAudio(String filePath, VoicePlayCompletionListener listener) {
        // Uses the current sequence id without incrementing it.
        playAudioToFinish(filePath, playSequenceId, listener);
    }

    /**
     * Stops what plays and plays filePath; its end, or a file that can't be played (status 1), is
     * reported under sequenceId.
     */
    public void playAudioToFinish(String filePath, int sequenceId, VoicePlayCompletionListener listener) {
        // Stopping first keeps one clip at a time; the stopped clip gets no playCompletion.
        stopAudio();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            // The listener is set before prepare, which blocks the caller's thread.
            mediaPlayer.setOnCompletionListener(new AudioPlayCompletionListener(this, listener, sequenceId));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("AudioAmrFilePlayService", "播放失败：" + filePath);
            // Releases the player that failed, so isPlaying then reports false.
            stopAudio();
            if (listener != null) {
                listener.playCompletion(1, "播放失败.", sequenceId);
            }
        }
    }

    public boolean isPlaying() {
        try {
            // isPlaying throws on a released player; that case counts as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Stops without a playCompletion call.
     */
    public void stopAudio() {
        if (mediaPlayer != null) {
            // The player may have been released at the end of its clip.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            // Released after stop, so each player is released once and then dropped.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
