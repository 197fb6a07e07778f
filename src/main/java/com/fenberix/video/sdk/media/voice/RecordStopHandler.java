/*
 * Finishes a recording when message 1 reaches this handler: it gives up audio focus, unmutes the
 * music stream, and stops and frees the service's MediaRecorder. It then decides whether the
 * temporary recording file is kept. A recording is deleted and reported with null data when it is
 * shorter than minMillseconds, shorter than 5 bytes, or when its first 5 bytes do not match
 * amrHead. The service's listener is told the outcome and then cleared, and the logic manager is
 * told that recording stopped.
 */
package com.fenberix.video.sdk.media.voice;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.github.snowdream.android.util.Log;

import com.fenberix.video.sdk.interfaces.logic.LogicManager;

/**
 * 录音停止处理
 */
class RecordStopHandler extends Handler {

    final AudioAmrFileRecordService service;

    RecordStopHandler(AudioAmrFileRecordService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Log.d("AudioAmrFileRecordService", "停止录音");
                long duration = 0l;
                try {
                    if (service.audioManager != null) {
                        // 录完音之后abandonAudioFocus
                        service.audioManager.abandonAudioFocus(service);
                        // 录音完成后取消音乐流静音
                        service.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                    // Teardown runs only while isRecording is set, so a repeated stop message
                    // skips it and recordEndTime keeps its earlier value.
                    if (service.isRecording.get() && service.mMediaRecorder != null) {
                        try {
                            service.mMediaRecorder.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The end time is taken after stop returns or throws, before reset and
                        // release.
                        service.recordEndTime = System.currentTimeMillis();
                        service.mMediaRecorder.reset();
                        service.mMediaRecorder.release();
                        // Nulling the recorder and clearing the flag make the check above fail on
                        // later messages.
                        service.mMediaRecorder = null;
                        service.isRecording.set(false);
                    }
                    byte[] databuffer = null;
                    // For example, a start of 1000 and an end of 1800 give 800 ms; with
                    // minMillseconds at 1000, that recording is deleted.
                    duration = service.recordEndTime - service.recordStartTime;
                    if (duration < service.minMillseconds) {
                        service.deleteAudioTmpFile(service.mRecAudioTmpFile);
                    } else {
                        databuffer = service.getAudioData();
                        // Data shorter than 5 bytes cannot hold the header compared below.
                        if (databuffer == null || databuffer.length < 5) {
                            service.deleteAudioTmpFile(service.mRecAudioTmpFile);
                            databuffer = null;
                        } else {
                            // The first 5 bytes are decoded as UTF-8 text and compared with the
                            // service's amrHead to check the file format.
                            String amrType = new String(AudioAmrFileRecordService.copyOfRange(databuffer, 0, 5),
                                    "UTF-8");
                            if (!service.amrHead.equals(amrType)) {
                                service.deleteAudioTmpFile(service.mRecAudioTmpFile);
                                databuffer = null;
                            }
                        }
                    }
                    if (service.listener != null) {
                        // databuffer is null in every rejected case, so the listener gets null
                        // data together with the measured duration and the file path.
                        service.listener.onComplete(databuffer, duration, service.mRecAudioTmpFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Any exception deletes the temp file and still reports completion with null
                    // data; the path becomes an empty string when the file field is null.
                    service.deleteAudioTmpFile(service.mRecAudioTmpFile);
                    if (service.listener != null) {
                        service.listener.onComplete(null, duration, service.mRecAudioTmpFile != null ? service.mRecAudioTmpFile
                                .getAbsolutePath() : "");
                    }
                } finally {
                    // The listener is cleared in finally so that a later stop message cannot
                    // report to this recording's listener.
                    service.listener = null;
                }

                // This runs outside the try, so the logic manager is told on every message 1,
                // whatever the recording's outcome.
                if (LogicManager.getInstance() != null) {
                    LogicManager.getInstance().onRecordStopped();
                }
                break;
        }
    }
}
