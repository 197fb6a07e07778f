package com.fenberix.video.sdk.interfaces.logic.net.download;

/**
 * Download events of a VoiceDownloadTask, on the main thread; result 1 is success.
 */
public interface DownloadCallback {

    /**
     * Unlike DownloadListener, total comes before percent here.
     */
    void onProgress(String url, int current, int total, int percent);

    void onFinish(int result, String msg, String filePath, int type);
}
