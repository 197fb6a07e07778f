package com.fenberix.video.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import com.yaya.gson.Gson;
import com.fenberix.video.rtc.FenberixVideoTroopsSdk;
import com.fenberix.video.sdk.interfaces.config.SdkConfig;
import com.fenberix.video.sdk.interfaces.logic.LogicManager;
import com.fenberix.video.sdk.media.voice.AudioAmrFilePlayService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 功能：语音群组SDK. One instance at a time, made by getInstance and ended by onDestroy; its
 * listener is called on the thread that made it.
 */
public class FenberixVideoTroops {
    /**
     * Each heartbeat kind repeats every 5000 ms, the first 5 s after it starts.
     */
    private static final long HEARTBEAT_MILLIS = 5000;
    /**
     * Cleared by onDestroy, so the next getInstance builds a new SDK.
     */
    private static FenberixVideoTroops instance;

    final VideoTroopsRespondListener listener;
    final Gson gson = new Gson();
    final Context context;
    final String appId;
    final boolean isAutoPlayVoiceMessage;
    final AudioAmrFilePlayService audioAmrFilePlayService;
    final FenberixVideoTroopsSdk fenberixVideoTroopsSdk = FenberixVideoTroopsSdk.getInstance();
    /** Pending voice record and text of a text message, sent by message 24. */
    String bdPath;
    long bdVoiceDuration;
    String bdTxt;
    String bdRichTxt;
    /**
     * A field initializer, so it exists before the constructor opens the session with it.
     */
    private final TroopsMessageHandler handler = new TroopsMessageHandler(this);
    private final LogicManager logicManager;
    private final Runnable troopsHeartbeat = heartbeat("troops");
    private final Runnable videoHeartbeat = heartbeat("video");

    private FenberixVideoTroops(Context context, String appId, VideoTroopsRespondListener listener,
            boolean isAutoPlayVoiceMessage) {
        this.context = context;
        this.appId = appId;
        this.listener = listener;
        this.isAutoPlayVoiceMessage = isAutoPlayVoiceMessage;
        audioAmrFilePlayService = new AudioAmrFilePlayService(context);
        // Opening the session replaces any LogicManager instance made before.
        logicManager = LogicManager.init(handler, appId);
    }

    /**
     * Sets the SDK up for the app: voice files go under its cache folder.
     */
    public static void initApplicationOnCreate(Application application, String appId) {
        SdkConfig.getInstance().setVoiceFileDir(new File(application.getCacheDir(), "voice").getPath());
    }

    /**
     * Makes the SDK on first call, and again after onDestroy; later calls return it as it is. The
     * server is the one in SdkConfig, whatever isTest says.
     */
    public static FenberixVideoTroops getInstance(Context context, String appId, VideoTroopsRespondListener listener,
            boolean isAutoPlayVoiceMessage, boolean isTest) {
        // The arguments of later calls are ignored while an instance exists.
        if (instance == null) {
            instance = new FenberixVideoTroops(context, appId, listener, isAutoPlayVoiceMessage);
        }
        return instance;
    }

    /**
     * Heartbeats are removed before the session closes; a send after close would go to a shut-down
     * executor and be rejected.
     */
    public void onDestroy() {
        stopSendTroopsHeartbeat();
        stopSendVideoHeartbeat();
        audioAmrFilePlayService.stopAudio();
        fenberixVideoTroopsSdk.stopRealTimeVoice();
        logicManager.close();
        // Without this, getInstance would keep returning the destroyed SDK.
        instance = null;
    }

    public void login(String troopsId, boolean video, byte type, int extra) {
        logicManager.login(troopsId, video, type, extra);
    }

    public void logout() {
        logicManager.send("logout");
    }

    /**
     * actionType "1" opens the mic, "0" closes it and stops real-time voice; the reply (message 2)
     * starts real-time voice when the mic opens.
     */
    public void mic(String actionType, String sid) {
        logicManager.send("mic", "actionType", actionType, "sid", sid);
        // Real-time voice stops at once, without waiting for the server's reply.
        if ("0".equals(actionType)) {
            fenberixVideoTroopsSdk.stopRealTimeVoice();
        }
    }

    public void setPausePlayAudio(boolean pause) {
        fenberixVideoTroopsSdk.setPausePlayAudio(pause);
    }

    public void modeSettingReq(byte modeType, byte speakMode) {
        logicManager.send("modeSetting", "modeType", modeType, "speakMode", speakMode);
    }

    /**
     * Sends the file's bytes; the reply is message 27. A file that can't be read gives a 27 whose
     * result is -1.
     */
    public void uploadVoiceFile(String filePath, String type) {
        try {
            // The whole file is read into memory and sent as one Base64 string.
            byte[] data = Files.readAllBytes(new File(filePath).toPath());
            logicManager.send("uploadVoice", "type", type, "data", Base64.encodeToString(data, Base64.NO_WRAP));
        } catch (IOException e) {
            // Posted from the caller's thread, in the same JSON form as the server's 27 reply.
            handler.obtainMessage(27, "{\"result\":-1,\"msg\":\"语音文件读取失败.\"}").sendToTarget();
        }
    }

    void sendBdTextMessage(String text, String richText, String expand) {
        logicManager.send("text", "text", text, "richText", richText, "expand", expand);
    }

    void startSendTroopsHeartbeat() {
        startHeartbeat(troopsHeartbeat);
    }

    void stopSendTroopsHeartbeat() {
        handler.removeCallbacks(troopsHeartbeat);
    }

    void startSendVideoHeartbeat() {
        startHeartbeat(videoHeartbeat);
    }

    void stopSendVideoHeartbeat() {
        handler.removeCallbacks(videoHeartbeat);
    }

    private void startHeartbeat(Runnable heartbeat) {
        // Removing first means a repeated start never runs two timers of one kind.
        handler.removeCallbacks(heartbeat);
        handler.postDelayed(heartbeat, HEARTBEAT_MILLIS);
    }

    private Runnable heartbeat(final String kind) {
        return new Runnable() {
            @Override
            public void run() {
                logicManager.send("heartbeat", "kind", kind);
                // Reposts itself, so it repeats until stopSend removes it.
                handler.postDelayed(this, HEARTBEAT_MILLIS);
            }
        };
    }
}
