/*
 * Holds a reply's result code and message; the boxed result can be null.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class AuthResp {
    private Long result;
    private String msg;

    public Long getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
