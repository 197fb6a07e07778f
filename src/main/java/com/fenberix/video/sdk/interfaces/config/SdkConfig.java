/*
 * Process-wide SDK settings: the voice file folder, which is null until setVoiceFileDir is called,
 * and the voice server's host and port, parsed from the system property on every call.
 */
package com.fenberix.video.sdk.interfaces.config;

/**
 * 功能：SDK设置. The voice server's address is the system property fenberix.server (host:port).
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private String voiceFileDir;

    public static SdkConfig getInstance() {
        return instance;
    }

    public String getVoiceFileDir() {
        return voiceFileDir;
    }

    public void setVoiceFileDir(String voiceFileDir) {
        this.voiceFileDir = voiceFileDir;
    }

    public String getServerHost() {
        return getServer()[0];
    }

    public int getServerPort() {
        return Integer.parseInt(getServer()[1]);
    }

    private String[] getServer() {
        // With the property unset, "localhost:7070" splits into host localhost and port 7070.
        return System.getProperty("fenberix.server", "localhost:7070").split(":");
    }
}
