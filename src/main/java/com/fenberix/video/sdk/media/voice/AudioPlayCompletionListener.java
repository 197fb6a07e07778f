/*
 * Finishes one MediaPlayer's playback: it stops, resets and releases that player. It then tells
 * the listener, if one was given, that the play with the stored sequence id ended with code 0.
 */
package com.fenberix.video.sdk.media.voice;

import android.media.MediaPlayer;

/**
 * 播放完毕回调
 */
class AudioPlayCompletionListener implements MediaPlayer.OnCompletionListener {

    final AudioAmrFilePlayService service;
    private final VoicePlayCompletionListener listener;
    private final int sequenceId;

    AudioPlayCompletionListener(AudioAmrFilePlayService service, VoicePlayCompletionListener listener, int sequenceId) {
        this.service = service;
        this.listener = listener;
        this.sequenceId = sequenceId;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // stop throws IllegalStateException when the player is not in a stoppable state; the
        // exception is swallowed so that reset and release still run.
        try {
            mp.stop();
        } catch (IllegalStateException e) {
        }
        mp.reset();
        // After release this MediaPlayer must not be used again.
        mp.release();
        if (listener != null) {
            listener.playCompletion(0, "", sequenceId);
        }
    }
}
