package com.fenberix.video.sdk.interfaces.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileListUtil {

    /**
     * The files in dir, oldest first; null when dir can't be listed.
     */
    public static List<File> getFiles(String dir) {
        // Only plain files are listed; subfolders are skipped.
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null) {
            // Null rather than empty when dir is missing or not a folder.
            return null;
        }
        // The sort is stable, so files with equal times keep their listing order.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        return new ArrayList<>(Arrays.asList(files));
    }
}
