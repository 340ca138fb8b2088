package com.google.android.vending.expansion.downloader;

/**
 * One progress report of a download: a is the total size in bytes (zero or less when unknown),
 * b the bytes downloaded so far, c the time remaining in milliseconds.
 */
public class DownloadProgressInfo {
    public long a;
    public long b;
    public long c;

    public DownloadProgressInfo(long a, long b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
