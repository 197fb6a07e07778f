package com.fenberix.video.rtc;

/**
 * Stand-in for the SDK's real-time voice engine (a native audio engine, one a process, not rebuilt
 * here): it keeps whether real-time voice is on and whether its playback is paused, and prints each
 * change.
 */
public class FenberixVideoTroopsSdk {
    private static final FenberixVideoTroopsSdk instance = new FenberixVideoTroopsSdk();
    private boolean realTimeVoice;
    private boolean paused;

    public static FenberixVideoTroopsSdk getInstance() {
        return instance;
    }

    public void startRealTimeVoice() {
        realTimeVoice = true;
        System.out.println("engine: real-time voice on");
    }

    public void stopRealTimeVoice() {
        realTimeVoice = false;
        System.out.println("engine: real-time voice off");
    }

    public void setPausePlayAudio(boolean pause) {
        paused = pause;
        System.out.println(pause ? "engine: playback paused" : "engine: playback resumed");
    }

    public boolean isRealTimeVoice() {
        return realTimeVoice;
    }

    public boolean isPaused() {
        return paused;
    }
}
