package com.fenberix.video.sdk;

/**
 * 功能：下载后语音留言播放回调, the same as for a cached one.
 */
class DownloadedVoicePlayListener extends CachedVoicePlayListener {

    /**
     * Takes the message handler held by the download callback.
     */
    DownloadedVoicePlayListener(AmrDownloadCallback amrDownloadCallback) {
        super(amrDownloadCallback.messageHandler);
    }
}
