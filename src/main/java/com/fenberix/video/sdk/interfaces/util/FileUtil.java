package com.fenberix.video.sdk.interfaces.util;

import java.io.File;

public class FileUtil {

    public static void deleteFile(String path) {
        if (path != null) {
            // Does nothing for null; a failed delete is not reported.
            new File(path).delete();
        }
    }

    /**
     * A file name made from the url alone, so the same url always gives the same name.
     */
    public static String toFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
