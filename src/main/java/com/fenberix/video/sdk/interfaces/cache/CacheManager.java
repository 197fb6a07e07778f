package com.fenberix.video.sdk.interfaces.cache;

import com.fenberix.video.sdk.interfaces.config.SdkConfig;

import java.io.File;

public class CacheManager {
    private static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Voice messages are cached in the SDK's voice file folder, which is made when missing.
     */
    public String getVoiceCacheDir() {
        // initApplicationOnCreate must have set the folder first; new File(null) throws.
        String dir = SdkConfig.getInstance().getVoiceFileDir();
        new File(dir).mkdirs();
        return dir;
    }
}
