/*
 * Write-only holder of a voice message notice: troopsId, fenberixId, text, voiceUrl, voiceTime,
 * time and expand. Every field has a setter and none has a getter, so the values can be filled in
 * but read back only through reflection or serialization.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class VoiceMessageNotify {
    private String troopsId;
    private String fenberixId;
    private String text;
    private String voiceUrl;
    private Long voiceTime;
    private Long time;
    private String expand;

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    public void setFenberixId(String fenberixId) {
        this.fenberixId = fenberixId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setVoiceTime(Long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
