package com.fenberix.video.sdk.interfaces.logic.http.download;

/**
 * Download events, on the main thread; returnCode 1 is success.
 */
public interface DownloadListener {

    /**
     * downloadProgress is 0 to 100, and 0 when the size is unknown; fileSize is then -1.
     */
    void onProgress(String downloadUrl, int finishedSize, int downloadProgress, int fileSize);

    void onFinished(int returnCode, String returnMsg, String filePath, int fileSize);
}
