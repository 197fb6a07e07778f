/*
 * Has no members; any instance is indistinguishable from another.
 */
package com.fenberix.video.sdk.interfaces.logic.model;

public class QueryUserListResp {
}
