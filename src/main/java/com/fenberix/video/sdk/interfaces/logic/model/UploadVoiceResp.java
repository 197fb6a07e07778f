/*
 * Read-only pair of a boxed result and a voiceUrl string; either may be null.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class UploadVoiceResp {
    private Long result;
    private String voiceUrl;

    public Long getResult() {
        return result;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
