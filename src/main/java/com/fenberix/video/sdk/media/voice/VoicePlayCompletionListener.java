package com.fenberix.video.sdk.media.voice;

/**
 * 播放回调: statusCode 0 when the clip played to its end.
 */
public interface VoicePlayCompletionListener {

    void playCompletion(int statusCode, String statusNote, int startPlayTaskNum);

    void loadOnlineVoiceProgress(int finishedSize, int downloadProgress, String uri, int startPlayTaskNum);

    void loadOnlineVoiceFinished(int result, String statusNote, String uri, int startPlayTaskNum);
}
