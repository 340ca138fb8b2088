/*
 * Acts as a DownloaderClient that first forwards each progress and state callback to an optional
 * client built from a Messenger. It then shows the download in a single notification. Progress
 * updates pick one of two builders: the progress builder when the total size is known, the status
 * builder otherwise. The chosen builder becomes currentBuilder, and later state changes write
 * their text and icon into it. A state change is posted only once a content intent has been set.
 * setMessenger replays the last progress and state, so a client attached late catches up.
 */
package app.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Messenger;

import androidx.core.app.NotificationCompat;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.lanririo.dc;

import downloader.ClientProxy;
import downloader.DownloadHelpers;
import downloader.DownloaderClient;
import strings.StringIds;

public class NotificationProgressListener implements DownloaderClient {
    private PendingIntent contentIntent;
    /**
     * Null until setMessenger runs. Every callback forwards to it only when it is set.
     */
    private DownloaderClient client;
    private NotificationCompat.Builder currentBuilder;
    /**
     * -1 means no state has arrived yet. setMessenger checks this value before replaying a state.
     */
    private int currentState = -1;
    private NotificationCompat.Builder finishedBuilder;
    private final Context context;
    private final NotificationManager notificationManager;
    private NotificationCompat.Builder progressBuilder;
    private DownloadProgressInfo progressInfo;

    /**
     * One fixed id is used for every notify call, so each update replaces the previous
     * notification instead of adding another.
     */
    static final int notificationId = -908767821;
    private CharSequence statusText;
    private String statusString;

    private CharSequence title;

    NotificationProgressListener(Context ctx, CharSequence title) {
        this.context = ctx;
        this.title = title;

        this.notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        this.progressBuilder = new NotificationCompat.Builder(ctx);
        this.finishedBuilder = new NotificationCompat.Builder(ctx);

        this.progressBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        this.progressBuilder.setCategory(NotificationCompat.CATEGORY_PROGRESS);

        this.finishedBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        this.finishedBuilder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        // Starts on the status builder, so a state change that comes before any progress edits
        // that builder.
        this.currentBuilder = this.finishedBuilder;
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        this.progressInfo = progress;

        // forward notification
        DownloaderClient client = this.client;
        if (client != null) {
            client.onDownloadProgress(progress);
        }

        // statusText and statusString stay null until the first state change that gets posted, so
        // this branch can show empty text.
        if (progress.overallTotal <= 0) {
            // Unknown total size: show status text only
            this.finishedBuilder.setTicker(this.statusText);
            this.finishedBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            this.finishedBuilder.setContentTitle(this.statusText);
            this.finishedBuilder.setContentText(this.statusString);
            this.currentBuilder = this.finishedBuilder;
        } else {
            // Known total size: show progress
            this.progressBuilder.setProgress((int) progress.overallTotal, (int) progress.overallProgress, false);
            this.progressBuilder.setContentText(DownloadHelpers.getProgressText(progress.overallProgress, progress.overallTotal));
            this.progressBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            this.progressBuilder.setTicker(this.title + dc.ɒˎ͎͒(1265439262) + this.statusString);
            this.progressBuilder.setContentTitle(this.title);
            // Formats the remaining time and fills it into a string resource format, which becomes
            // the content info.
            this.progressBuilder.setContentInfo(this.context.getString(StringIds.progressInfoFormat, DownloadHelpers.formatInfo(progress.timeRemaining)));
            // From here on, state changes edit the progress builder.
            this.currentBuilder = this.progressBuilder;
        }

        this.notificationManager.notify(notificationId, this.currentBuilder.build());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        int iconId;
        int stringId;
        boolean indeterminate;

        // forward notification
        DownloaderClient client = this.client;
        if (client != null) {
            client.onDownloadStateChanged(newState);
        }

        // A repeated state is ignored. currentState is updated even when nothing is posted below,
        // so the same state arriving after setContentIntent is still skipped.
        if (newState != this.currentState) {
            this.currentState = newState;
            // State 1, or a missing content intent, posts nothing. The client above has still been
            // told about the state.
            if (newState != 1 && this.contentIntent != null) {
                switch (newState) {
                    case 0:
                        stringId = StringIds.defaultStateText;
                        iconId = android.R.drawable.stat_sys_warning;
                        indeterminate = false;
                        break;
                    case 2:
                    case 3:
                        stringId = DownloadHelpers.getStateStringId(newState);
                        iconId = android.R.drawable.stat_sys_download_done;
                        indeterminate = true;
                        break;
                    case 4:
                        stringId = DownloadHelpers.getStateStringId(newState);
                        iconId = android.R.drawable.stat_sys_download;
                        indeterminate = true;
                        break;
                    case 5:
                    case 7:
                        stringId = DownloadHelpers.getStateStringId(newState);
                        iconId = android.R.drawable.stat_sys_download_done;
                        indeterminate = false;
                        break;
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        stringId = DownloadHelpers.getStateStringId(newState);
                        iconId = android.R.drawable.stat_sys_warning;
                        indeterminate = false;
                        break;
                    default:
                        stringId = DownloadHelpers.getStateStringId(newState);
                        iconId = android.R.drawable.stat_sys_warning;
                        indeterminate = true;
                        break;
                }

                // The text comes from a string id picked by the switch. Every case except 0 asks
                // DownloadHelpers for the id.
                this.statusString = this.context.getString(stringId);
                this.statusText = this.title;
                this.currentBuilder.setTicker(this.title + dc.ɒˎ͎͒(1265439262) + this.statusString);
                this.currentBuilder.setSmallIcon(iconId);
                this.currentBuilder.setContentTitle(this.statusText);
                this.currentBuilder.setContentText(this.statusString);

                // States 2, 3 and 4, plus any unlisted state, make the notification ongoing.
                // States 0, 5, 7 and 15 to 19 make it dismissible and auto-cancel on tap. For
                // example, state 5 shows the done icon and can be swiped away.
                if (indeterminate) {
                    this.currentBuilder.setOngoing(true);
                } else {
                    this.currentBuilder.setOngoing(false);
                    this.currentBuilder.setAutoCancel(true);
                }

                this.notificationManager.notify(notificationId, this.currentBuilder.build());
            }
        }
    }

    /**
     * Replays only the last state to the client, without progress and without reposting the
     * notification. If no state has arrived, it sends -1.
     */
    public void resendState() {
        DownloaderClient client = this.client;
        if (client != null) {
            client.onDownloadStateChanged(this.currentState);
        }
    }

    /**
     * Set the content intent for the notifications.
     */
    public void setContentIntent(PendingIntent contentIntent) {
        // Set on both builders because either one may be posted. A non-null value also allows
        // state notifications.
        this.finishedBuilder.setContentIntent(contentIntent);
        this.progressBuilder.setContentIntent(contentIntent);
        this.contentIntent = contentIntent;
    }

    public void setMessenger(Messenger client) {
        // Replaces any earlier client. It then sends the stored progress, and the last state if
        // one has arrived, so a newly attached client starts in step.
        this.client = ClientProxy.create(client);
        if (this.progressInfo != null) {
            this.client.onDownloadProgress(this.progressInfo);
        }
        if (this.currentState != -1) {
            this.client.onDownloadStateChanged(this.currentState);
        }
    }

    @Override
    public void onServiceConnected(Messenger m) {
    }
}
