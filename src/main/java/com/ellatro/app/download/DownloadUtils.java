/*
 * Static helpers for the download code: the size and free space of external storage, readable byte
 * counts, the last segment of a URL, and whether a given service class is running.
 */
package com.ellatro.app.download;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.regex.Pattern;

public class DownloadUtils {
    public static long getFreeSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = statFs.getBlockSize();
        return statFs.getFreeBlocks() * blockSize;
    }


    public static String formatFileSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // The exponent picks the unit. 1536 bytes with si false gives exp 1, prefix K and the text
        // 1.50 KB, while 1500 with si true gives 1.50 kB.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format("%.2f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String getLastPathSegment(String url) {
        try {
            // String.split drops trailing empty parts, so a/b/ yields b. A null url lands in the
            // catch and gives an empty string.
            String[] path = url.split(Pattern.quote("/"));
            return path[path.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by class name against every running service the system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static long getTotalSpace() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        long blockSize = statFs.getBlockSize();
        return statFs.getBlockCount() * blockSize;
    }
}
