/*
 * Receives the outcome of a voice download started by TroopsMessageHandler. On result 1 it stops
 * whatever the troops AMR play service is playing and plays the downloaded file. On any other
 * result it logs and hands the path to FileUtil.deleteFile. Progress callbacks are ignored.
 */
package com.fenberix.video.sdk;

import com.github.snowdream.android.util.Log;
import com.fenberix.video.sdk.interfaces.logic.net.download.DownloadCallback;
import com.fenberix.video.sdk.interfaces.util.FileUtil;

/**
 * 功能：播放Amr格式语音.
 */
class AmrDownloadCallback implements DownloadCallback {

    final TroopsMessageHandler messageHandler;

    AmrDownloadCallback(TroopsMessageHandler troopsMessageHandler) {
        messageHandler = troopsMessageHandler;
    }

    @Override
    public void onProgress(String url, int current, int total, int percent) {
    }

    @Override
    public void onFinish(int result, String msg, String filePath, int type) {
        switch (result) {
        // Only result 1 counts as success; every other value takes the failure branch.
        case 1:
            Log.d("FenberixLive", "语音留言下载成功：" + filePath);
            messageHandler.troops.audioAmrFilePlayService.stopAudio();// 停止播放语音.
            messageHandler.troops.audioAmrFilePlayService.playAudio(filePath, new DownloadedVoicePlayListener(this));
            break;
        default:
            Log.d("FenberixLive", "语音留言下载失败：" + filePath);
            FileUtil.deleteFile(filePath);
            break;
        }
    }

}
