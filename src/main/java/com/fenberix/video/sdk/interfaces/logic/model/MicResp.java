/*
 * Read-only holder of a reply's boxed result, its message and the actionType string it refers to.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class MicResp {
    private Long result;
    private String msg;
    private String actionType;

    public Long getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getActionType() {
        return actionType;
    }
}
