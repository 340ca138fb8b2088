/*
 * Holds the mutable state of one download: a fixed index and URL, byte counters, status and error
 * codes, an attempt count and a random retry delay.
 */
package app.download;

import downloader.DownloadHelpers;

/**
 * Download state fields.
 */
public class DownloadFileInfo {
    public String name;
    public String fileName;
    public long totalBytes;
    public long bytesDownloaded;
    public long lastBytes;

    public int statusCode;
    public int lastError;

    public int errorCode;

    public int retryDelay;

    public final int index;

    public final String url;

    public int attempts;
    public int state;

    public DownloadFileInfo(int index, String url, String localPath) {
        this.index = index;
        this.url = url;
        // The bound of nextInt is exclusive, so the delay falls between 0 and 1000 inclusive.
        retryDelay = DownloadHelpers.random.nextInt(1001);

    }

    /**
     * Leaves name, totalBytes, index, url and retryDelay untouched, so a known total size survives
     * the reset.
     */
    public void reset() {
        this.bytesDownloaded = 0;
        this.fileName = "";
        this.lastBytes = 0;

        this.statusCode = 0;
        this.lastError = 0;
        this.errorCode = 0;
        this.attempts = 0;
        this.state = 0;
    }
}
