package com.google.android.vending.expansion.downloader;

/**
 * One progress report of a download: the total size in bytes (zero or less when unknown), the
 * bytes downloaded so far and the time remaining in milliseconds.
 */
public class DownloadProgressInfo {
    public long overallTotal;
    public long overallProgress;
    public long timeRemaining;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining) {
        this.overallTotal = overallTotal;
        this.overallProgress = overallProgress;
        this.timeRemaining = timeRemaining;
    }
}
