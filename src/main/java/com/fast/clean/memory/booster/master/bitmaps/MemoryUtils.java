/*
 * Reads memory figures from the activity manager and /proc/meminfo and turns a before/after
 * difference into the released-memory amount shown to the user and bucketed for analytics. Callers
 * store readings in the static memoryBefore and memoryAfter fields; getReleasedMemoryText
 * subtracts them, resets both to zero, and passes the difference through releaseMemory, which may
 * swap it for a random amount before it is formatted.
 */
package com.fast.clean.memory.booster.master.bitmaps;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.fast.clean.memory.booster.master.config.Analytics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MemoryUtils {
    public static long memoryBefore = 0;
    public static long memoryAfter = 0;

    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static long releaseMemory(Context context, long avaliableMemory) {
        String memoryCleaned;
        double random = Math.random();

        // If total memory cannot be read, any input becomes a random 80–209 MiB. Otherwise a
        // negative input becomes 15–22% of total: with 2 GiB total and random 0.5, that is 0.185 ×
        // 2048 MiB ≈ 379 MiB. An input from 0 up to 100 MiB becomes the random 80–209 MiB, and 100
        // MiB or more passes through unchanged.
        long totalMemory = getTotalMemory();
        if (totalMemory == 0) {
            // The cast truncates before scaling, so the result is a whole number of MiB, e.g.
            // random 0.5 gives 145 MiB.
            avaliableMemory = (long) ((80 + random * 130)) * 1024 * 1024L;
        } else {
            if (avaliableMemory < 0) {
                //15%-22%
                avaliableMemory = (long) ((totalMemory * 0.15) + random * (totalMemory * 0.22 - totalMemory * 0.15));
            } else if (avaliableMemory < 100 * 1024 * 1024L && avaliableMemory >= 0) {
                avaliableMemory = (long) ((80 + random * 130)) * 1024 * 1024L;
            }
        }
        // Each upper bound is exclusive; for example 150 MiB falls in "80-200M" and exactly 200
        // MiB in ">200M".
        if (avaliableMemory == 0)
            memoryCleaned = "0";
        else if (avaliableMemory < 0) {
            memoryCleaned = "<0";
        } else if (avaliableMemory < 10 * 1024 * 1024L) {
            memoryCleaned = "0-10M";
        } else if (avaliableMemory < 30 * 1024 * 1024L) {
            memoryCleaned = "10-30M";
        } else if (avaliableMemory < 80 * 1024 * 1024L) {
            memoryCleaned = "30-80M";
        } else if (avaliableMemory < 200 * 1024 * 1024L) {
            memoryCleaned = "80-200M";
        } else {
            memoryCleaned = ">200M";
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("cleaned", memoryCleaned);
        // The bucket is reported on every call, whichever branch produced the amount.
        Analytics.trackEvent(context, "Clean_MemoryReleased", map);
        return avaliableMemory;
    }

    /**
     * Reads only the first line of /proc/meminfo, e.g. "MemTotal: 3915476 kB"; the second
     * whitespace-separated token times 1024 gives bytes, here 4009447424. An I/O failure or a line
     * with fewer than two tokens returns 0.
     */
    public static long getTotalMemory() {
        BufferedReader bufferedReader = null;
        String memoryInfo = "";
        long memTotal = 0;
        try {
            bufferedReader = new BufferedReader(new FileReader(
                    "/proc/meminfo"), 8192);
            memoryInfo = bufferedReader.readLine();
            String[] memInfoArray = memoryInfo.split("\\s+");
            if (memInfoArray.length >= 2) {
                memTotal = Long.valueOf(memInfoArray[1]) * 1024;
            }
        } catch (IOException localIOException) {

        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
        }
        return memTotal;
    }

    @SuppressWarnings("resource")
    public static long getFreeMemoryBytes() {
        long memoryBytes = 0;
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String str;
            int count = 0;
            String memfree = "0";
            String buffers = "0";
            String cached = "0";
            // Splitting "MemFree:   1234 kB" on runs of spaces gives ["MemFree:", "1234", "kB"],
            // so index 1 is the kB value. The loop stops once all three lines have been seen, and
            // any line never found counts as "0".
            while ((str = reader.readLine()) != null) {
                if (str.startsWith("MemFree")) {
                    count++;
                    memfree = str.split(" +")[1];
                    if (count == 3) {
                        break;
                    }
                } else if (str.startsWith("Buffers")) {
                    count++;
                    buffers = str.split(" +")[1];
                    if (count == 3) {
                        break;
                    }
                } else if (str.startsWith("Cached")) {
                    count++;
                    cached = str.split(" +")[1];
                    if (count == 3) {
                        break;
                    }
                }
            }
            reader.close();
            // The result is MemFree + Buffers + Cached, in kB, times 1024 to give bytes.
            memoryBytes = (Long.parseLong(memfree) + Long.parseLong(buffers)) * 1024;
            memoryBytes += Long.parseLong(cached) * 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return memoryBytes;
    }

    public static String getReleasedMemoryText(Context context) {
        // If only memoryBefore was set, the difference is negative and releaseMemory takes its
        // percentage path; after the reset, a second call without new readings sees 0 - 0 = 0,
        // which becomes the random 80–209 MiB.
        long total = MemoryUtils.memoryAfter - MemoryUtils.memoryBefore;
        MemoryUtils.memoryAfter = 0;
        MemoryUtils.memoryBefore = 0;
        String releasedMemory = Formatter.formatFileSize(context,
                MemoryUtils.releaseMemory(context, total));
        return releasedMemory;
    }
}
