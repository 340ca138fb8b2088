package downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

/**
 * A DownloaderClient that hands each callback to a Messenger as one Message (what = one of the
 * MSG_* codes, the values in its data Bundle).
 */
public final class ClientProxy implements DownloaderClient {
    public static final int MSG_ON_DOWNLOAD_STATE_CHANGED = 10;
    public static final int MSG_ON_DOWNLOAD_PROGRESS = 11;
    public static final int MSG_ON_SERVICE_CONNECTED = 12;

    public static final String KEY_STATE = "state";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_REMAINING = "remaining";
    public static final String KEY_MESSENGER = "messenger";

    private final Messenger messenger;

    private ClientProxy(Messenger messenger) {
        this.messenger = messenger;
    }

    public static DownloaderClient create(Messenger messenger) {
        return new ClientProxy(messenger);
    }

    private void send(int what, Bundle data) {
        Message message = Message.obtain(null, what);
        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Log.w("ClientProxy", "client gone", e);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
        Bundle data = new Bundle();
        data.putParcelable(KEY_MESSENGER, m);
        send(MSG_ON_SERVICE_CONNECTED, data);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Bundle data = new Bundle();
        data.putInt(KEY_STATE, newState);
        send(MSG_ON_DOWNLOAD_STATE_CHANGED, data);
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        Bundle data = new Bundle();
        data.putLong(KEY_TOTAL, progress.overallTotal);
        data.putLong(KEY_PROGRESS, progress.overallProgress);
        data.putLong(KEY_REMAINING, progress.timeRemaining);
        send(MSG_ON_DOWNLOAD_PROGRESS, data);
    }
}
