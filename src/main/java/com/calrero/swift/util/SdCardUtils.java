/*
 * Static helpers that report whether external storage is mounted and build paths under its root
 * directory, which is returned with a trailing separator.
 */
package com.calrero.swift.util;

import android.os.Environment;

import java.io.File;

public class SdCardUtils {

    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSdCardPath() {
        String sSDPath = null;
        if (isSdCardExist()) {
            sSDPath = Environment.getExternalStorageDirectory().toString() + File.separator;
        }
        return sSDPath;
    }

    /**
     * Prefixes the storage root only when storage is mounted and filePath does not already start
     * with it, so a relative "a.jpg" becomes root plus "a.jpg".
     */
    public static String foarmatSdCardPath(String filePath) {
        if (isSdCardExist()) {
            String sdcardPath = getSdCardPath();
            if (!StringUtils.isEmpty(sdcardPath)) {
                if (filePath.startsWith(sdcardPath)) {
                    return filePath;
                }
            }
            return StringUtils.concat(sdcardPath, filePath);
        }
        return filePath;
    }

}
