/*
 * Playback callback for voice messages that only logs the end of playback, with its status code,
 * under the FenberixLive tag. Download progress and download-finished events are ignored, as is
 * startPlayTaskNum. It keeps the TroopsMessageHandler given to its constructor.
 */
package com.fenberix.video.sdk;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.media.voice.VoicePlayCompletionListener;

/**
 * 功能：语音留言播放回调 (from the cache, or after its download).
 */
class CachedVoicePlayListener implements VoicePlayCompletionListener {

    final TroopsMessageHandler messageHandler;

    CachedVoicePlayListener(TroopsMessageHandler troopsMessageHandler) {
        messageHandler = troopsMessageHandler;
    }

    @Override
    public void playCompletion(int statusCode, String statusNote, int startPlayTaskNum) {
        Log.d("FenberixLive", "语音留言播放完毕：" + statusCode);
    }

    @Override
    public void loadOnlineVoiceProgress(int finishedSize, int downloadProgress, String uri, int startPlayTaskNum) {
    }

    @Override
    public void loadOnlineVoiceFinished(int result, String statusNote, String uri, int startPlayTaskNum) {
    }
}
