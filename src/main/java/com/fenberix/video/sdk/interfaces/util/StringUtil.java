/*
 * True for any non-null, non-empty string, including whitespace-only ones.
 */
package com.fenberix.video.sdk.interfaces.util;

public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
