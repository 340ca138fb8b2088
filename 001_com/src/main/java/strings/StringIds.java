package strings;

import com.lanririo.R;

/**
 * String resource ids of the download pieces (res/values/strings_download.xml).
 */
public final class StringIds {
    public static final int progressInfoFormat = R.string.download_progress_info;
    public static final int defaultStateText = R.string.download_state_unknown;
    public static final int stateConnecting = R.string.download_state_connecting;
    public static final int stateDownloading = R.string.download_state_downloading;
    public static final int stateCompleted = R.string.download_state_completed;
    public static final int statePaused = R.string.download_state_paused;
    public static final int stateFailed = R.string.download_state_failed;

    private StringIds() {
    }
}
