/*
 * startRecord takes transient audio focus, mutes the music stream, starts a MediaRecorder writing
 * to the given path, and schedules a stop at the maximum length. stopRecord cancels that timer and
 * sends message 1 to its RecordStopHandler. The recorder, file, listener, times and minMillseconds
 * are left package-visible. getAudioData and deleteAudioTmpFile read or remove the recorded file.
 */
package com.fenberix.video.sdk.media.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.github.snowdream.android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录音: records the microphone as AMR-NB into a file; RecordStopHandler ends each recording.
 */
public class AudioAmrFileRecordService implements AudioManager.OnAudioFocusChangeListener {
    final String amrHead = "#!AMR";
    /**
     * Atomic so isRecording can be read from any thread; it is set only after start() succeeds.
     */
    final AtomicBoolean isRecording = new AtomicBoolean(false);
    final AudioManager audioManager;
    final RecordStopHandler handler = new RecordStopHandler(this);
    MediaRecorder mMediaRecorder;
    File mRecAudioTmpFile;
    RecordOnCompleteListener listener;
    long recordStartTime;
    long recordEndTime;
    long minMillseconds;
    /**
     * Runs at maxMillseconds: it tells the listener first, then stops as a manual stopRecord
     * would.
     */
    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onMaxDuration();
            }
            stopRecord();
        }
    };

    public AudioAmrFileRecordService(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Records into path; the listener hears once, after stopRecord or at maxMillseconds. A
     * recording shorter than minMillseconds is dropped.
     */
    public void startRecord(String path, RecordOnCompleteListener listener, int minMillseconds, int maxMillseconds) {
        this.listener = listener;
        this.minMillseconds = minMillseconds;
        mRecAudioTmpFile = new File(path);
        // Both times are set before trying, so they hold real values even if the recorder fails to
        // start.
        recordStartTime = recordEndTime = System.currentTimeMillis();
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // 录音时音乐流静音
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            recordStartTime = System.currentTimeMillis();
            isRecording.set(true);
            // A maxMillseconds of 60000 posts the stop one minute from now; 0 runs it on the
            // handler's next turn.
            handler.postDelayed(maxDurationReached, maxMillseconds);
        } catch (Exception e) {
            Log.e("AudioAmrFileRecordService", "录音失败：" + e.getMessage());
            // On failure stopRecord still runs, cancelling the max-duration timer and sending the
            // stop message.
            stopRecord();
        }
    }

    public void stopRecord() {
        handler.removeCallbacks(maxDurationReached);
        handler.sendEmptyMessage(1);
    }

    public boolean isRecording() {
        return isRecording.get();
    }

    /**
     * Reads the whole file into memory; returns null when the file is missing or can't be read,
     * including before any startRecord.
     */
    byte[] getAudioData() {
        try {
            return Files.readAllBytes(mRecAudioTmpFile.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    void deleteAudioTmpFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Same bounds rules as Arrays.copyOfRange: from must lie within the array, and to may pass its
     * end, padding with zeros.
     */
    static byte[] copyOfRange(byte[] original, int from, int to) {
        return Arrays.copyOfRange(original, from, to);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
