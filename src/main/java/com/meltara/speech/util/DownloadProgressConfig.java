package com.meltara.speech.util;

/**
 * How a download's progress is shown: at least a steady climb to fastDownloadProgress percent over
 * the first fastDownloadDuration seconds, so that a slow start still moves.
 */
public class DownloadProgressConfig {
    public int fastDownloadProgress;
    public int fastDownloadDuration;

    /**
     * With progress 80 over 10 s, at 5000 ms this shows at least 40. A higher real percent wins,
     * and a duration of 0 or less shows the real percent.
     */
    public int shown(int percent, long elapsedMs) {
        if (fastDownloadDuration <= 0) return percent;
        long span = fastDownloadDuration * 1000L;
        return Math.max(percent, (int) (fastDownloadProgress * Math.min(elapsedMs, span) / span));
    }
}
