/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification.
 * onMessageReceived reads the title, body, image URL, deep link and push id from the notification
 * payload or the data map. It builds a launch intent that carries the deep link and push id, and
 * wraps it in a PendingIntent. The rest runs in an IO coroutine: getBitmapFromUrl downloads the
 * image, the two manifest meta-data helpers pick the small icon and the accent color, and the
 * notification is posted on a high-importance channel under an int id derived from the push id.
 * onNewToken only logs the refreshed token.
 */
package com.valdaria.wmsdk.push.entity

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL

/**
 * androidx.core at the version the resource build can read (1.6.0) has no
 * BigPictureStyle.showBigPictureWhenCollapsed: the style it returns puts the same flag into the
 * built notification's extras on Android 12+. Called on a new style, before anything is set on it.
 */
private fun NotificationCompat.BigPictureStyle.showBigPictureWhenCollapsed(show: Boolean): NotificationCompat.BigPictureStyle =
    object : NotificationCompat.BigPictureStyle() {
        override fun addCompatExtras(extras: Bundle) {
            super.addCompatExtras(extras)
            // The extras key exists only from API 31, so older releases get the plain style
            // without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                extras.putBoolean(Notification.EXTRA_SHOW_BIG_PICTURE_WHEN_COLLAPSED, show)
            }
        }
    }

class PushFirebase : FirebaseMessagingService() {

    companion object {
        private const val NOTIFY_ID = 0
        private const val CHANNEL_ID = "WEPLAT_PUSH"
        private const val CHANNEL_NAME = "Notice"

        // Firebase default 설정용 metaData 키
        private const val META_DATA_KEY_DEFAULT_NOTIFICATION_ICON =
            "com.google.firebase.messaging.default_notification_icon"
        private const val META_DATA_KEY_DEFAULT_NOTIFICATION_COLOR =
            "com.google.firebase.messaging.default_notification_color"
        /**
         * Zero is never a valid Android resource id, so it marks a missing icon or color entry in
         * both meta-data lookups and in the color check in onMessageReceived.
         */
        private const val UNDEFINED_RESOURCE_ID = 0

        const val KEY_PUSH_ID = "push_id" //화면에 보여지는 mainnotification 아이디값
        const val KEY_DEEPLINK = "deeplink"
    }

    /**
     * Blocks on network I/O, so it must run off the main thread; onMessageReceived calls it only
     * inside its IO coroutine. Returns null when the URL is malformed, when connecting or reading
     * fails or exceeds its 10 second timeout, or when BitmapFactory cannot decode the response.
     * Once the stream is opened, use closes it.
     */
    private fun getBitmapFromUrl(imageUrl: String): Bitmap? {
        LogManager.getInstance()
            .pushLog("${dc.`ˏ͔͑Ɏ`(109038991)}${imageUrl}")
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.apply {
                doInput = true
                connectTimeout = 10_000
                readTimeout = 10_000
            }
            connection.connect()
            connection.inputStream.use {
                BitmapFactory.decodeStream(it)
            }
        } catch (e: Exception) {
            LogManager.getInstance()
                .pushLog("${dc.`_̍_̓_`(-741703639)}$e")
            e.printStackTrace()
            null
        }
    }

    /**
     * Reads the default color meta-data entry as a resource id, not as a color value;
     * onMessageReceived resolves it with ContextCompat.getColor. A missing entry yields 0, and so
     * does a missing meta-data bundle, because getInt on null throws into the catch; 0 means no
     * color is set.
     */
    private fun getFirebaseNotificationColor(): Int {
        return try {
            val ai = applicationContext.packageManager.getApplicationInfo(
                applicationContext.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData
            val color = bundle.getInt(
                META_DATA_KEY_DEFAULT_NOTIFICATION_COLOR,
                UNDEFINED_RESOURCE_ID
            )
            if (color != UNDEFINED_RESOURCE_ID) color else UNDEFINED_RESOURCE_ID
        } catch (e: Exception) {
            e.printStackTrace()
            UNDEFINED_RESOURCE_ID
        }
    }

    /**
     * Returns the default icon meta-data resource id, falling back to the application icon when
     * the entry is 0 or absent. It also falls back when reading the meta-data throws, for example
     * when the app declares no meta-data bundle at all.
     */
    private fun getFirebaseNotificationIcon(): Int {
        return try {
            val ai = applicationContext.packageManager.getApplicationInfo(
                applicationContext.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData

            // default icon 가져오기
            var icon = bundle.getInt(
                META_DATA_KEY_DEFAULT_NOTIFICATION_ICON,
                UNDEFINED_RESOURCE_ID
            )

            // 사용자 manifest 에 시스템으로 지정된 icon이 없을 경우 어플리케이션 아이콘으로 시스템 아이콘 설정
            if (icon == UNDEFINED_RESOURCE_ID)
                icon = applicationContext.applicationInfo.icon
            icon
        } catch (e: Exception) {
            e.printStackTrace()
            applicationContext.applicationInfo.icon
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        LogManager.getInstance().pushLog("${dc.`ɒɏ̎ʌ`(1515106883)}${message.data}")
        val data = message.data
        val notification = message.notification

        // data에 포함된 dataItem 가져오기
        val title = notification?.title ?: data["title"] ?: ""
        val body = notification?.body ?: data["body"] ?: ""
        // Stays null when neither source carries an image URL, which skips the download in the
        // coroutine.
        val imageUrl =
            notification?.imageUrl?.toString() ?: data[dc.`ʒ_͏ƌ`(-803327595)]
        val deeplink = data[dc.`_̍_̓_`(-740633375)] ?: ""
        // A var because a missing or empty id is replaced by a generated one inside the coroutine.
        // Before that, a null id enters the PendingIntent request code as the text null, so null
        // plus an empty deep link hashes the string null.
        var pushNotificationId: String? = data[dc.`ˏ͔͑Ɏ`(109038319)]


        LogManager.getInstance()
            .pushLog("${dc.`ǌʑɔǎ`(-111725766)}${title}${dc.`ʒ_͏ƌ`(-803327947)}${body}${dc.`ǌʑɔǎ`(-111723014)}${imageUrl}${dc.`ǒɎɍɔ`(-2033001708)}${deeplink}${dc.`_̍_̓_`(-741701119)}${pushNotificationId}")


        // 푸시 인텐트 설정
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage returns null when the app has no launcher activity, and then
        // no extras or flags are added. The extra keys are the same expressions that read the deep
        // link and push id from data, so the launched activity reads them under the message's own
        // keys.
        if (intent != null) {
            if (deeplink.isNotEmpty())
                intent.putExtra(dc.`_̍_̓_`(-740633375), deeplink)
            if (!pushNotificationId.isNullOrEmpty())
                intent.putExtra(dc.`ˏ͔͑Ɏ`(109038319), pushNotificationId)
            // On tap, NEW_TASK with CLEAR_TOP reuses an existing task and clears the activities
            // above the launch activity instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // 인텐트 태그 flag 설정
        val flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        // PendingIntents match by request code and Intent, extras ignored: one shared request code
        // gave a second notification the first one's PendingIntent, push id and deep link, so the
        // code follows the extras. FLAG_IMMUTABLE is required when targeting Android 12+, and
        // FLAG_ONE_SHOT lets this intent be sent only once.
        val contentIntent =
            PendingIntent.getActivity(
                this,
                (pushNotificationId + deeplink).hashCode(),
                intent,
                flags
            )

        // This scope is new and not tied to the service, so onMessageReceived returns before the
        // image is fetched and the notification is posted.
        CoroutineScope(Dispatchers.IO).launch {
            LogManager.getInstance()
                .pushLog(dc.`ǌʑɔǎ`(-111727382))
            // A missing or failed image leaves this null, and it is still passed to bigPicture.
            val bitmapLarge: Bitmap? = if (imageUrl != null) {
                getBitmapFromUrl(imageUrl)
            } else null
            //setSmallIcon
            var smallIcon: Int =
                getFirebaseNotificationIcon()
            val color: Int =
                getFirebaseNotificationColor()

            //사운드 설정
            val defaultSoundUrl: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            var builder: NotificationCompat.Builder
            // 버전 체크 후 상태바 메시지 추가 설정
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                LogManager.getInstance()
                    .pushLog(dc.`ɔɍǏʏ`(912515592))
                builder =
                    NotificationCompat.Builder(applicationContext, dc.`_̍_̓_`(-741697383))
                        .setSound(defaultSoundUrl)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(
                            smallIcon
                        )
                        .setStyle(
                            NotificationCompat.BigPictureStyle().showBigPictureWhenCollapsed(true).bigPicture(
                                bitmapLarge
                            ).setSummaryText(body)
                        )
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)

            } else {
                builder =
                    NotificationCompat.Builder(applicationContext, dc.`_̍_̓_`(-741697383))
                        .setSound(defaultSoundUrl)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(
                            smallIcon
                        )
                        .setStyle(
                            NotificationCompat.BigPictureStyle().bigPicture(bitmapLarge).setSummaryText(body)
                        )
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
            }


            // color holds a resource id from the manifest and is resolved to a color value here;
            // when the meta-data had none, the builder's default stays.
            if (color != UNDEFINED_RESOURCE_ID) {
                builder.setColor(
                    ContextCompat.getColor(
                        applicationContext,
                        color
                    )
                )
            }
            val manager = getSystemService(
                dc.`ɒˎ͎͒`(1265308574)) as NotificationManager
            //푸시 id검증
            if (pushNotificationId.isNullOrEmpty()) {
                // A generated id is the time in milliseconds modulo one billion followed by a
                // random 1 to 9999. For example, 123456789 and 42 give 12345678942, and toInt
                // keeps its low 32 bits, -539222946. A non-numeric id such as abc uses its
                // hashCode instead, and the !! is needed because a captured var cannot be
                // smart-cast.
                pushNotificationId =
                    (System.currentTimeMillis() % 1000000000).toString() + (1..9999).random().toString()
            }

            // push id  getint (int 범위를 벗어나거나 숫자가 아니면 하위 32비트 또는 해시값 사용)
            val mainNotificationId =
                pushNotificationId!!.toLongOrNull()?.toInt() ?: pushNotificationId.hashCode()

            // 오레오 이상에서는 Channel 설정이 필요함
            val channel =
                NotificationChannel(
                    dc.`_̍_̓_`(-741697383),
                    dc.`ɒɏ̎ʌ`(1515104611),
                    NotificationManager.IMPORTANCE_HIGH
                )
            // Runs for every message; when the id already exists the system keeps the existing
            // channel, so the importance here applies only at first creation. notify with an id
            // that is already shown replaces that notification, so pushes sharing a push id update
            // one entry.
            manager.createNotificationChannel(channel)
            LogManager.getInstance()
                .pushLog("${dc.`ǌʑɔǎ`(-111728126)}${channel}")

            // 알림 표시
            manager.notify(mainNotificationId, builder.build())
        }
    }

    /**
     * Only logs the refreshed token; the token reaches the server through PushPlatform in
     * PushRepository.registerPushToken.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        LogManager.getInstance().pushLog("${dc.`ɒɏ̎ʌ`(1515110307)}${token}")
    }

}
