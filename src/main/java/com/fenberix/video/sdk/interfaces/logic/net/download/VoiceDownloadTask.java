/*
 * Extends Thread, so nothing is downloaded until start() is called. The body is copied in 8 KB
 * pieces, and every event is posted through a Handler on the main looper. The first constructor
 * adapts a DownloadCallback, together with the type it is given, to the DownloadListener the
 * thread reports to.
 */
package com.fenberix.video.sdk.interfaces.logic.net.download;

import android.os.Handler;
import android.os.Looper;

import com.fenberix.video.sdk.interfaces.logic.http.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：语音下载. Downloads url to filePath on its own thread and reports to the main thread:
 * 1 when the file is complete, 2 on an HTTP or I/O failure.
 */
public class VoiceDownloadTask extends Thread {
    private final String url;
    private final String filePath;
    private final DownloadListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VoiceDownloadTask(String taskId, String url, String filePath, final DownloadCallback callback, final int type) {
        this(url, filePath, new DownloadListener() {
            @Override
            public void onProgress(String downloadUrl, int finishedSize, int downloadProgress, int fileSize) {
                // Reorders the arguments: the listener gives finished size, percent and total,
                // while the callback takes current, total and percent.
                callback.onProgress(downloadUrl, finishedSize, fileSize, downloadProgress);
            }

            @Override
            public void onFinished(int returnCode, String returnMsg, String path, int fileSize) {
                // The callback gets the type given to the constructor in place of the file size.
                callback.onFinish(returnCode, returnMsg, path, type);
            }
        });
    }

    public VoiceDownloadTask(String url, String filePath, DownloadListener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        int code = 1;
        String msg = null;
        int size = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 becomes an IOException, which is caught below as result 2
            // with a message such as "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length, and progress then stays at 0 percent.
            final int total = connection.getContentLength();
            new File(filePath).getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(filePath)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    size += n;
                    final int finished = size;
                    // Percent is integer arithmetic: 4096 of 10000 bytes gives 40.
                    mainHandler.post(() -> listener.onProgress(url, finished, total > 0 ? finished * 100 / total : 0, total));
                }
            }
        } catch (Exception e) {
            // The file may be left partly written; filePath and the bytes counted so far are still
            // reported.
            code = 2;
            msg = e.getMessage();
        }
        final int returnCode = code, fileSize = size;
        final String returnMsg = msg;
        // Posted after every progress post on the same handler, so onFinished always arrives last.
        mainHandler.post(() -> listener.onFinished(returnCode, returnMsg, filePath, fileSize));
    }
}
