/*
 * Carries only a boxed result, which can be null; it has no setters.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class ModeSettingResp {
    private Long result;

    public Long getResult() {
        return result;
    }
}
