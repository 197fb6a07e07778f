package com.fenberix.video.sdk.interfaces.logic;

import android.os.Handler;

import com.yaya.gson.Gson;
import com.fenberix.video.sdk.interfaces.config.SdkConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：与语音服务器的会话. One TCP connection to the server in SdkConfig, one JSON line each way,
 * on the session's own threads. Each line from the server, {"what":N,"arg1":N,"obj":"..."}, is
 * posted to the handler as it is; a connection that fails or drops posts 103.
 */
public class LogicManager {
    /**
     * Replaced by each init; close clears it only if it still points to that session.
     */
    private static LogicManager instance;
    private final Handler handler;
    private final String appId;
    private final Gson gson = new Gson();
    /** Connects and writes, in order; socket and out are used on this thread only. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private Socket socket;
    private PrintWriter out;
    /**
     * Volatile, because the reader thread reads it while close sets it on the caller's thread.
     */
    private volatile boolean closed;

    private LogicManager(Handler handler, String appId) {
        this.handler = handler;
        this.appId = appId;
    }

    /**
     * Null before init and after close.
     */
    public static LogicManager getInstance() {
        return instance;
    }

    /**
     * Opens the session; once it is open, 102 (init complete) reaches the handler.
     */
    public static LogicManager init(final Handler handler, String appId) {
        final LogicManager logicManager = new LogicManager(handler, appId);
        // Set before the connection exists; sends made until then are dropped.
        instance = logicManager;
        logicManager.sender.execute(() -> {
            // A failed connect has already posted 103, so 102 is sent only on success.
            if (logicManager.connect()) {
                handler.sendEmptyMessage(102);
            }
        });
        return logicManager;
    }

    /**
     * Logs into a room; a closed session is opened again first.
     */
    public void login(String troopsId, boolean video, byte type, int extra) {
        // Built on the caller's thread; only the sender thread touches out.
        final String line = request("login", "appId", appId, "troopsId", troopsId, "video", video, "type", type,
                "extra", extra);
        sender.execute(() -> {
            // Reconnects when the session has never connected or has dropped.
            if (out != null || connect()) {
                out.println(line);
            }
        });
    }

    /**
     * Sends a request on the open session, made of the command and key, value pairs; nothing is
     * sent while the session is closed.
     */
    public void send(String cmd, Object... keyValues) {
        final String line = request(cmd, keyValues);
        sender.execute(() -> {
            // Lines sent while disconnected are dropped, not queued.
            if (out != null) {
                out.println(line);
            }
        });
    }

    /**
     * Tells the session that this member's recording has ended.
     */
    public void onRecordStopped() {
        send("recordStopped");
    }

    public void close() {
        // Set first, so the reader's end and any failed connect post no 103.
        closed = true;
        if (instance == this) {
            instance = null;
        }
        // Closed on the sender thread, which owns socket; this also ends the reader's readLine.
        // Work queued before shutdown still runs, and later sends are rejected.
        sender.execute(() -> {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            }
        });
        sender.shutdown();
    }

    private String request(String cmd, Object... keyValues) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("cmd", cmd);
        // keyValues must come in key, value pairs with String keys; an odd count throws. A
        // repeated key keeps its last value, and cmd stays first.
        for (int i = 0; i < keyValues.length; i += 2) {
            request.put((String) keyValues[i], keyValues[i + 1]);
        }
        return gson.toJson(request);
    }

    private boolean connect() {
        try {
            // Blocks the sender thread until connected or failed.
            final Socket s = new Socket(SdkConfig.getInstance().getServerHost(), SdkConfig.getInstance().getServerPort());
            socket = s;
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            // One reader thread per socket; it is given s rather than the field, so a newer
            // connection doesn't change it.
            new Thread(() -> read(s)).start();
            return true;
        } catch (IOException e) {
            disconnected();
            return false;
        }
    }

    private void read(final Socket s) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                ServerMessage m = gson.fromJson(line, ServerMessage.class);
                // what and arg1 are 0 when the line lacks them; obj is passed on as a String.
                handler.obtainMessage(m.what, m.arg1, 0, m.obj).sendToTarget();
            }
        } catch (IOException e) {
        }
        if (!closed) {
            sender.execute(() -> {
                // Cleared only if no newer connection has replaced this one.
                if (socket == s) {
                    socket = null;
                    out = null;
                }
            });
            disconnected();
        }
    }

    private void disconnected() {
        // 网络断开
        if (!closed) {
            handler.sendEmptyMessage(103);
        }
    }

    private static class ServerMessage {
        int what;
        int arg1;
        String obj;
    }
}
