/*
 * Holds a reply's result, message and mode type; msg can be set but has no getter, and modeType
 * has no setter.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class LoginResp {
    private Long result;
    private String msg;
    private int modeType;

    public Long getResult() {
        return result;
    }

    public void setResult(Long result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getModeType() {
        return modeType;
    }
}
