/*
 * Receives the progress and result of downloading a voice message and plays the file with the
 * service's playAudio once it arrives. Each event carries the service's playSequenceId as read at
 * that moment, so any change the service makes to that field during the download shows up in later
 * events. The service's isOnDownloadAudio flag is cleared on both success and failure. After a
 * success the voice folder is trimmed to maxVoiceFileCount files; a failure deletes the file and
 * reports both a load failure and a play completion with code 2.
 */
package com.fenberix.video.sdk.media.voice;

import com.github.snowdream.android.util.Log;

import com.fenberix.video.sdk.interfaces.config.SdkConfig;
import com.fenberix.video.sdk.interfaces.logic.http.download.DownloadListener;
import com.fenberix.video.sdk.interfaces.util.FileListUtil;
import com.fenberix.video.sdk.interfaces.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 语音下载回调
 */
class VoiceDownloadCallback implements DownloadListener {

    final AudioAmrFilePlayService service;
    private final VoicePlayCompletionListener listener;
    private final String voiceUrl;

    VoiceDownloadCallback(AudioAmrFilePlayService service, VoicePlayCompletionListener listener, String voiceUrl) {
        this.service = service;
        this.listener = listener;
        this.voiceUrl = voiceUrl;
    }

    @Override
    public void onProgress(String downloadUrl, int finishedSize, int downloadProgress, int fileSize) {
        // The listener is used with no null check, so it must be non-null.
        listener.loadOnlineVoiceProgress(finishedSize, downloadProgress, voiceUrl, service.playSequenceId);
    }

    /**
     * 下载完毕
     */
    @Override
    public void onFinished(int returnCode, String returnMsg, String filePath, int fileSize) {
        switch (returnCode) {
            // Only return code 1 counts as success; every other code takes the default branch.
            case 1:// 下载成功
                Log.d("AudioAmrFilePlayService", "语音留言下载成功：" + filePath);
                listener.loadOnlineVoiceFinished(0, null, voiceUrl, service.playSequenceId);
                service.playAudio(filePath, listener); // 下载成功后播放
                // The flag is cleared only after playAudio returns, so during that call the
                // service still sees a download in progress.
                service.isOnDownloadAudio = false;
                // 每次成功清理一下
                try {
                    List<File> folder = FileListUtil
                            .getFiles(SdkConfig.getInstance().getVoiceFileDir());
                    // Deletion takes files from the start of the list getFiles returns; with 15
                    // files and a limit of 10, the first 5 are deleted.
                    if (folder != null && folder.size() > service.maxVoiceFileCount) {
                        // A limit of 0 or less skips the cleanup instead of emptying the folder.
                        if (service.maxVoiceFileCount > 0) {// 不能为0
                            int deleteCount = folder.size() - service.maxVoiceFileCount;
                            for (int i = 0; i < deleteCount; i++) {
                                File f = folder.get(i);
                                f.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // The flag is cleared before the listener hears of the failure, so the service no
                // longer sees a download running when the listener is called.
                service.isOnDownloadAudio = false;
                FileUtil.deleteFile(filePath);
                listener.loadOnlineVoiceFinished(1, "语音下载失败.", voiceUrl, service.playSequenceId);
                listener.playCompletion(2, "语音下载失败.", service.playSequenceId);
                break;
        }
    }
}
