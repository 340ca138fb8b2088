/*
 * Connects the native core kit with the game through a publish/subscribe messenger. prepare
 * registers the incoming topics, after which each handler either shows a dialog on the current
 * activity, forwards a log line to WemixCoreLog, or answers with the kit version. Most handlers
 * first decode the message payload JSON with Gson. Results go back to the game through the same
 * messenger, either as publishes on SdkType.Game topics or as a reply tied to the original message
 * info.
 */
package com.valdaria.wemixcorekit.bridge

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.widget.EditText

import com.google.gson.Gson
import com.valdaria.wemixcorekit.WemixCoreKit
import com.valdaria.wemixcorekit.WemixCoreLog
import com.valdaria.wemixcorekit.pubsub.Messenger
import com.valdaria.wemixcorekit.pubsub.data.Message
import com.valdaria.wemixcorekit.pubsub.data.Payload
import com.valdaria.wemixcorekit.pubsub.data.SdkType
import com.valdaria.wemixcorekit.pubsub.data.Topic
import com.lanririo.dc

object WemixCoreBridge {
    /**
     * publish native memo to game
     */
    private const val KEY_PUB_NATIVE_MEMO_RESULT = "WEMIX::CORE::NATIVE_MEMO_RESULT"

    /**
     * publish native log to game
     */
    private const val KEY_PUB_SEND_NATIVE_LOG = "WEMIX::CORE::SEND_NATIVE_LOG"

    /**
     * subscribe native memo from game
     */
    private const val KEY_SUB_NATIVE_MEMO = "WEMIX::CORE::NATIVE_MEMO"

    /**
     * subscribe ping from game
     */
    private const val KEY_SUB_PING = "WEMIX::CORE::PING"

    /**
     * subscribe initialize WemixCoreLog from game
     */
    private const val KEY_SUB_INITIALIZE_CORE_LOG = "WEMIX::CORE::INITIALIZE_CORE_LOG"

    /**
     * subscribe log type log from game
     */
    private const val KEY_SUB_LOG_TYPE_LOG = "WEMIX::CORE::LOG_TYPE_LOG"

    /**
     * subscribe log type info from game
     */
    private const val KEY_SUB_LOG_TYPE_INFO = "WEMIX::CORE::LOG_TYPE_INFO"

    /**
     * subscribe log type warning from game
     */
    private const val KEY_SUB_LOG_TYPE_WARNING = "WEMIX::CORE::LOG_TYPE_WARNING"

    /**
     * subscribe log type error from game
     */
    private const val KEY_SUB_LOG_TYPE_ERROR = "WEMIX::CORE::LOG_TYPE_ERROR"

    /**
     * handle get version from game
     */
    private const val KEY_SYNC_GET_VERSION = "WEMIX::CORE::GET_VERSION"

    /**
     * One messenger instance is shared by every handler, so the registrations made in prepare and
     * the later publishes and replies all go through the same object.
     */
    private val messenger: Messenger = Messenger()

    /**
     * Must run before the game sends anything, because topics not yet registered have no handler
     * here. It registers seven subscribe callbacks and one handle callback, and the Payload
     * returned by the handle callback serves as a direct answer.
     */
    fun prepare() {
        messenger.let {
            it.subscribe(dc.`Ɍ_ǌȓ`(-301957128), ::onNativeMemo)
            it.subscribe(dc.`ʍȍ͏͔`(-176487751), ::onPing)
            it.subscribe(dc.`ʒˍɒȎ`(-568560625), ::onInitializeCoreLog)
            it.subscribe(dc.`ȍɎˏ̏`(-1670009547), ::onLog)
            it.subscribe(dc.`ˑȑ̑Ǝ`(1841862966), ::onInfo)
            it.subscribe(dc.`ʍȍ͏͔`(-176488103), ::onWarning)
            it.subscribe(dc.`_Ɣɓɏ`(-1254315606), ::onError)
            it.handle(dc.`_͎̒__`(2097099635), ::onGetVersion)
        }
    }

    /**
     * publish native memo to game
     */
    private fun onNativeMemo(message: Message) {
        // When ContextManager has no activity, the request is dropped without any response.
        // Otherwise the dialog is built inside runOnUiThread because Android dialogs and views
        // must be created on the UI thread.
        ContextManager.activity?.let { activity ->
            activity.runOnUiThread {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle(dc.`_͎̒__`(2097089459))

                val input = EditText(activity)
                builder.setView(input)

                // The EditText is read inside the click listener, so the memo is the text present
                // when the button is pressed, not when the dialog opened.
                builder.setPositiveButton(dc.`Ɍ_ǌȓ`(-301412536)) { dialog, _ ->
                    val memo = input.text.toString()
                    val memoPayload = MemoPayload(memo)

                    messenger.publish(
                        Topic(dc.`_Ɣɓɏ`(-1254321966), SdkType.Game),
                        Payload(memoPayload)
                    )
                    dialog.dismiss()
                }

                builder.show()
            }
        }
    }

    /**
     * Shows the received memo in a dialog and replies once Pong is pressed.
     */
    private fun onPing(message: Message) {
        // The memo is parsed on the calling thread before the activity check, so malformed JSON
        // makes Gson throw here even when no dialog could be shown.
        val memo = Gson().fromJson(message.payload.json, MemoPayload::class.java).memo

        ContextManager.activity?.let { activity ->
            activity.runOnUiThread {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)

                builder.setTitle(memo)
                builder.setPositiveButton("Pong") { dialog, _ ->
                    messenger.reply(message.info, Payload(MemoPayload(dc.`ȍɎˏ̏`(-1670016915))))
                    dialog.dismiss()
                }

                builder.show()
            }
        }
    }

    /**
     * Forwards WemixCoreLog output to the game on the main thread.
     */
    private fun onInitializeCoreLog(message: Message) {
        // Each log line is posted to the main looper, so the publish to the game runs on the main
        // thread whichever thread logged it, and lines keep their posting order.
        WemixCoreLog.initialize { text, type ->
            Handler(Looper.getMainLooper()).post {
                messenger.publish(
                    Topic(dc.`Ɏɒƌɍ`(1588680540), SdkType.Game),
                    Payload(NativeLogData(text, type.type))
                )
            }
        }
    }

    private fun onLog(message: Message) {
        // The four log handlers differ only in the WemixCoreLog level they call. Each decodes the
        // payload as LogPayload and passes its log text through unchanged.
        WemixCoreLog.Log(Gson().fromJson(message.payload.json, LogPayload::class.java).log)
    }

    private fun onInfo(message: Message) {
        WemixCoreLog.Info(Gson().fromJson(message.payload.json, LogPayload::class.java).log)
    }

    private fun onWarning(message: Message) {
        WemixCoreLog.Warning(Gson().fromJson(message.payload.json, LogPayload::class.java).log)
    }

    private fun onError(message: Message) {
        WemixCoreLog.Error(Gson().fromJson(message.payload.json, LogPayload::class.java).log)
    }

    /**
     * Returns the mobile version of the core kit.
     */
    private fun onGetVersion(message: Message): Payload? {
        // Wraps the kit's mobile version in a CoreInfoPayload. The returned Payload is the answer
        // for the handle registration made in prepare.
        val payload = Payload(CoreInfoPayload(WemixCoreKit.Companion.version.mobileVersion))
        payload.json
        return payload
    }
}
