package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import downloader.ClientProxy;

@RunWith(RobolectricTestRunner.class)
public class NotificationProgressListenerTest {
    private static final long MB = 1048576;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    @Test
    public void progressAndStateShareOneNotification() {
        NotificationProgressListener listener = new NotificationProgressListener(app, "Game data");
        listener.setContentIntent(PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));

        listener.onDownloadProgress(new DownloadProgressInfo(100 * MB, 50 * MB, 125000));
        Notification n = notifications.getNotification(NotificationProgressListener.notificationId);
        assertEquals((int) (100 * MB), n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals((int) (50 * MB), n.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("50.00MB / 100.00MB", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Time remaining: 2:05", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());

        listener.onDownloadStateChanged(5);
        assertEquals(1, notifications.size());
        n = notifications.getNotification(NotificationProgressListener.notificationId);
        assertEquals("Download complete", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void stateWithoutContentIntentIsNotPostedButReplayedToANewClient() {
        NotificationProgressListener listener = new NotificationProgressListener(app, "Game data");
        listener.onDownloadStateChanged(4);
        assertEquals(0, notifications.size());

        List<Message> received = new ArrayList<>();
        listener.setMessenger(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                received.add(Message.obtain(message));
            }
        }));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(ClientProxy.MSG_ON_DOWNLOAD_STATE_CHANGED, received.get(0).what);
        assertEquals(4, received.get(0).getData().getInt(ClientProxy.KEY_STATE));
    }
}
