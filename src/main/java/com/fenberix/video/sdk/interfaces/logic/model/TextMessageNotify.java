/*
 * Read-only view of a text notice: troopsId, fenberixId, text, richText, a boxed time and expand.
 * Of these, text, richText and expand match the keys FenberixVideoTroops.sendBdTextMessage sends.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class TextMessageNotify {
    private String troopsId;
    private String fenberixId;
    private String text;
    private String richText;
    private Long time;
    private String expand;

    public String getTroopsId() {
        return troopsId;
    }

    public String getFenberixId() {
        return fenberixId;
    }

    public String getText() {
        return text;
    }

    public String getRichText() {
        return richText;
    }

    public Long getTime() {
        return time;
    }

    public String getExpand() {
        return expand;
    }
}
