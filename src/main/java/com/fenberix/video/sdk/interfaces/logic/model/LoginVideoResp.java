/*
 * Wraps a list of TroopsUser entries, exposed only through a getter.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

import java.util.List;

public class LoginVideoResp {
    private List<TroopsUser> users;

    public List<TroopsUser> getUsers() {
        return users;
    }
}
