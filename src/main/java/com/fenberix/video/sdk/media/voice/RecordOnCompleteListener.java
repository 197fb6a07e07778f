package com.fenberix.video.sdk.media.voice;

/**
 * 录音回调: voiceData is null when the recording was dropped.
 */
public interface RecordOnCompleteListener {

    /**
     * voiceData is also null when the recording is shorter than the minimum length or its file
     * does not begin with an AMR head.
     */
    void onComplete(byte[] voiceData, long duration, String path);

    /**
     * For a recording stopped at its maximum length, this is called before onComplete.
     */
    void onMaxDuration();
}
