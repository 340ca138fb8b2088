package downloader;

import java.util.Locale;
import java.util.Random;

import strings.StringIds;

/**
 * Helpers of the download pieces: the shared Random, the progress and time texts, and the text of
 * each download state.
 */
public final class DownloadHelpers {
    public static final Random random = new Random();

    private DownloadHelpers() {
    }

    /** "done / total" in megabytes, e.g. "1.50MB / 3.00MB". */
    public static String getProgressText(long progress, long total) {
        return String.format(Locale.US, "%.2fMB / %.2fMB", progress / 1048576f, total / 1048576f);
    }

    /** A time in milliseconds as minutes and seconds, e.g. 125000 gives "2:05". */
    public static String formatInfo(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The string resource that names a download state. */
    public static int getStateStringId(int state) {
        switch (state) {
            case 2:
            case 3:
                return StringIds.stateConnecting;
            case 4:
                return StringIds.stateDownloading;
            case 5:
                return StringIds.stateCompleted;
            case 7:
                return StringIds.statePaused;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return StringIds.stateFailed;
            default:
                return StringIds.defaultStateText;
        }
    }
}
