/*
 * Receives the progress and result of downloading one voice message and, on success, hands the
 * file to the play service to play to the end under the sequence id fixed at construction. Each
 * progress and finish event is passed to the listener with the voice URL and that sequence id.
 * After a success it trims the voice folder to at most the service's maxVoiceFileCount files. A
 * failure deletes the file and reports the failure twice: as a load failure and as a play
 * completion with code 2.
 */
package com.fenberix.video.sdk.media.voice;

import com.fenberix.video.sdk.interfaces.config.SdkConfig;
import com.fenberix.video.sdk.interfaces.logic.http.download.DownloadListener;
import com.fenberix.video.sdk.interfaces.util.FileListUtil;
import com.fenberix.video.sdk.interfaces.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 录音下载后播放回调
 */
class PlayAfterDownloadCallback implements DownloadListener {

    final AudioAmrFilePlayService service;
    private final VoicePlayCompletionListener listener;
    private final String voiceUrl;
    private final int sequenceId;

    PlayAfterDownloadCallback(AudioAmrFilePlayService service, VoicePlayCompletionListener listener, String voiceUrl,
                              int sequenceId) {
        this.service = service;
        this.listener = listener;
        this.voiceUrl = voiceUrl;
        this.sequenceId = sequenceId;
    }

    @Override
    public void onProgress(String downloadUrl, int finishedSize, int downloadProgress, int fileSize) {
        // The listener is used with no null check, so it must be non-null for progress events.
        listener.loadOnlineVoiceProgress(finishedSize, downloadProgress, voiceUrl, sequenceId);
    }

    /**
     * 下载完毕
     */
    @Override
    public void onFinished(int returnCode, String returnMsg, String filePath, int fileSize) {
        switch (returnCode) {
            // Only return code 1 counts as success; every other code goes to the default branch.
            case 1:// 下载成功
                listener.loadOnlineVoiceFinished(0, null, voiceUrl, sequenceId);
                // Playback starts before the folder cleanup, so the cleanup runs after the player
                // has been handed this file path.
                service.playAudioToFinish(filePath, sequenceId, listener); // 下载成功后播放
                // 每次成功清理一下
                try {
                    List<File> folder = FileListUtil
                            .getFiles(SdkConfig.getInstance().getVoiceFileDir());
                    // Files are deleted from the front of the list getFiles returns, so which
                    // files go depends on that list's order; for example, 12 files with
                    // maxVoiceFileCount 10 delete the first 2.
                    if (folder != null && folder.size() > service.maxVoiceFileCount) {
                        // A limit of 0 or less skips the cleanup instead of deleting every file.
                        if (service.maxVoiceFileCount > 0) {// 不能为0
                            int deleteCount = folder.size() - service.maxVoiceFileCount;
                            for (int i = 0; i < deleteCount; i++) {
                                File f = folder.get(i);
                                f.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            default:
                FileUtil.deleteFile(filePath);
                listener.loadOnlineVoiceFinished(1, "语音下载失败.", voiceUrl, sequenceId);
                listener.playCompletion(2, "语音下载失败.", sequenceId);
                break;
        }
    }
}
