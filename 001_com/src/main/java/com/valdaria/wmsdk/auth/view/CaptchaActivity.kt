/*
 * Runs a verification gate shown after login, before the game may start. The check button and the
 * start button both go through checkTotpVerificationRequired, which refreshes the user's
 * verification state. That method then answers through exactly one of three callbacks: success, a
 * URL to open, or an error message. The check button opens the returned URL through an intent. The
 * start button instead returns a success result and finishes, and the cancel button returns the
 * CancelLogin code. Results go back to the caller as extras on the activity's own launching
 * intent. Toasts disable the tapped button for a fixed delay, and every step is logged through
 * sendLogAndPush.
 */
package com.valdaria.wmsdk.auth.view

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.applySafeAreaInsets
import com.valdaria.wmsdk.auth.base.createLocale
import com.valdaria.wmsdk.auth.base.hideSystemUI
import com.valdaria.wmsdk.auth.base.setAppLocale
import com.valdaria.wmsdk.auth.databinding.ActivityCaptchaBinding
import com.valdaria.wmsdk.auth.entity.AuthPlatform
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.DebugLogInfo
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs full screen with the SDK language applied. The back key and touches outside the buttons
 * have no effect, so the three buttons are the only way to leave.
 */
class CaptchaActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener or style helper uses it; calling those helpers
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityCaptchaBinding

    companion object {
        /**
         * Milliseconds a button stays unclickable after handledErrorStateStartGameButton shows its
         * toast.
         */
        private const val TOAST_SHORT_DELAY = 2500L
        private const val CANCELED_CAPTCHA_MESSAGE = "CANCELED_CAPTCHA"
        private const val SUCCESS_CAPTCHA_MESSAGE = "SUCCESS_CAPTCHA_MESSAGE"
    }

    /**
     * Inflation must come before hideSystemUI, applySafeAreaInsets and the style reset, because
     * all three act on the bound views; the reset leaves both buttons unselected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        dc.`ƎȍƎǍ`(this)
        super.onCreate(savedInstanceState)

        sendLogAndPush("onCreate", "onCreate")
        binding = ActivityCaptchaBinding.inflate(layoutInflater)
        setContentView(binding.root)
        hideSystemUI()
        binding.root.applySafeAreaInsets()
        switchToCaptchaButtonStyle()

        with(binding) {
            checkCaptchaButton.setOnClickListener {
                lifecycleScope.launch {
                    sendLogAndPush(
                        dc.`_Ɣɓɏ`(-1254171094),
                        dc.`_Ɣɓɏ`(-1254171094)
                    )
                    LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1669867547))
                    // UIだけ先に表示
                    switchToStartGameButtonStyle()
                    // The selected style is already applied here, so the check button stays
                    // selected even when this check later reports an error.
                    checkTotpVerificationRequired(
                        actionSuccess = {
                            LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301846504))
                            handledErrorStateStartGameButton(
                                getString(R.string.captcha_message_start_game),
                                checkCaptchaButton
                            )
                        },
                        actionOpenWebView = { captchaUrl ->
                            LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1254170934) + captchaUrl)
                            Intent(dc.`ʒˍɒȎ`(-569306745), Uri.parse(captchaUrl)).also {
                                // Opens the verification page with no transition animation; this
                                // activity stays in the back stack beneath it.
                                it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                startActivity(it)
                            }
                        },
                        actionError = { message ->
                            LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176589639) + message)
                            handledErrorStateStartGameButton(message, checkCaptchaButton)
                        })
                }
            }

            // Runs the same check again, so a user who finished verification elsewhere can proceed
            // without tapping the check button first.
            startGameButton.setOnClickListener {
                lifecycleScope.launch {
                    sendLogAndPush(
                        dc.`ʍȍ͏͔`(-176602503),
                        dc.`ʍȍ͏͔`(-176602503)
                    )
                    checkTotpVerificationRequired(
                        actionSuccess = {
                            LogManager.instance.pushLog(dc.`Ɏɒƌɍ`(1588793804))
                            intent.also { intent ->
                                intent.putExtra(dc.`ʍȍ͏͔`(-176581903), dc.`ʍȍ͏͔`(-176508823))
                                intent.putExtra(
                                    dc.`ȍɎˏ̏`(-1669906867),
                                    Define.SDK_RESULT_SUCCESS
                                )
                                intent.putExtra(
                                    dc.`_͎̒__`(2096997915),
                                    dc.`_Ɣɓɏ`(-1254174598)
                                )
                                // RESULT_OK is also used for cancel in closeActivity, so the
                                // caller must read the code extra to tell success from
                                // cancellation.
                                setResult(RESULT_OK, intent)
                                finish()
                            }
                        },
                        actionOpenWebView = { captchaUrl ->
                            LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1842013638) + captchaUrl)
                            handledErrorStateStartGameButton(
                                getString(R.string.captcha_message_required_verification),
                                startGameButton
                            )
                        },
                        actionError = { message ->
                            LogManager.instance.pushLog(dc.`_Ɣɓɏ`(-1254167494) + message)
                            handledErrorStateStartGameButton(message, startGameButton)
                        })
                }
            }

            btnCancelLogin.setOnClickListener {
                LogManager.instance.pushLog(dc.`ʒˍɒȎ`(-568446145))
                closeActivity()
            }
        }

    }

    private fun closeActivity() {
        sendLogAndPush(
            dc.`ʍȍ͏͔`(-176601503),
            dc.`ʍȍ͏͔`(-176601503)
        )
        // Uses the same extra keys as the success path but puts the CancelLogin code, and finishes
        // with RESULT_OK.
        intent.also { intent ->
            intent.putExtra(dc.`ʍȍ͏͔`(-176581903), dc.`ʍȍ͏͔`(-176508823))
            intent.putExtra(
                dc.`ȍɎˏ̏`(-1669906867),
                WMSDKAuth.ErrorCodeAuth.CancelLogin.code
            )
            intent.putExtra(dc.`_͎̒__`(2096997915), dc.`_Ɣɓɏ`(-1254168478))
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    // 뒤로 가기는 무시하고 로그만 남긴다.
    override fun onBackPressed() {
        LogManager.instance.pushLog(dc.`_͎̒__`(2096987387))
    }

    // 캡차 버튼이 이미 선택된 상태면 게임 시작 안내를 표시한다.
    private fun handleIfCaptchaButtonSelected(): Boolean {
        if (binding.checkCaptchaButton.isSelected) {
            LogManager.instance.pushLog(dc.`Ɍ_ǌȓ`(-301857160))
            val message = getString(R.string.captcha_message_start_game)
            handledErrorStateStartGameButton(message, binding.checkCaptchaButton)
            return true
        }
        return false
    }

    /**
     * The toast and the re-enable run on the main thread; a tap on the same view within 2500 ms is
     * ignored. The re-enable coroutine belongs to lifecycleScope, so it is dropped if the activity
     * is destroyed first.
     */
    @VisibleForTesting
    fun handledErrorStateStartGameButton(
        message: String,
        view: View
    ) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        view.isClickable = false
        lifecycleScope.launch {
            delay(TOAST_SHORT_DELAY)
            view.isClickable = true
        }
    }

    /**
     * The login test and its error callback run synchronously on the calling thread. All other
     * outcomes arrive through the AuthPlatform callback and are posted with runOnUiThread, so the
     * callbacks can touch views. Each branch calls exactly one of the three actions.
     */
    @VisibleForTesting
    fun checkTotpVerificationRequired(
        actionSuccess: () -> Unit,
        actionOpenWebView: (String) -> Unit,
        actionError: (String) -> Unit
    ) {
        // Without a login no refresh is attempted, and the caller gets the unknown-error string at
        // once.
        if (!AuthManager.instance.isLoggined()) {
            sendLogAndPush(
                ::checkTotpVerificationRequired.name, "onError: isLoggined(): false"
            )
            val message = getString(R.string.captcha_message_error_unknown)
            actionError(message)
            return
        }

        val authPlatform = AuthPlatform(applicationContext)
        authPlatform.updateTotpVerificationRequired { code, message ->
            if (code != Define.SDK_RESULT_SUCCESS) {
                sendLogAndPush(
                    dc.`Ɏɒƌɍ`(1588799668),
                    "error: code: $code"
                )
                runOnUiThread {
                    val error = getString(R.string.captcha_message_default_error)
                    actionError(error)
                }
            } else {
                val user = AuthManager.instance.user
                // Read after the refresh, so this reflects the state the update just stored on
                // AuthManager's user.
                if (user.isVerificationRequired) {
                    sendLogAndPush(
                        dc.`Ɏɒƌɍ`(1588799668),
                        "isVerificationRequired: true"
                    )
                    val verificationWebViewUrl = user.verificationWebViewUrl

                    // A required verification with no URL is treated as an error rather than
                    // opening an empty page.
                    if (verificationWebViewUrl.isEmpty()) {
                        sendLogAndPush(
                            dc.`Ɏɒƌɍ`(1588799668),
                            "error: verificationWebViewUrl.isEmpty"
                        )
                        runOnUiThread {
                            val error = getString(R.string.captcha_message_default_error)
                            actionError(error)
                        }
                    } else {
                        val langCode = CoreManager.instance.getLanguage()
                        // Appended with "&" unconditionally, so the stored URL is expected to
                        // carry a query already; for example "v?t=1" with language "ko" becomes
                        // "v?t=1&lang=ko&type=android".
                        val url = "${verificationWebViewUrl}&lang=${langCode}&type=android"
                        sendLogAndPush(
                            dc.`Ɏɒƌɍ`(1588799668),
                            "call onOpenUrl(): $url"
                        )
                        runOnUiThread {
                            actionOpenWebView(url)
                        }
                    }
                } else {
                    sendLogAndPush(
                        dc.`Ɏɒƌɍ`(1588799668),
                        "isVerificationRequired: false"
                    )
                    runOnUiThread {
                        // Clears the cached flag and URL before reporting success, so later reads
                        // of the user see no pending verification.
                        with(AuthManager.instance.user) {
                            isVerificationRequired = false
                            verificationWebViewUrl = ""
                        }
                        actionSuccess()
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON string with three properties and sends it both as a debug log, with action
     * as its log type, and to LogManager; several callers pass the same text as action and
     * message.
     */
    @VisibleForTesting
    fun sendLogAndPush(
        action: String,
        message: String
    ) {
        val json = JsonObject().apply {
            addProperty(dc.`Ɏɒƌɍ`(1589478380), dc.`ˑȑ̑Ǝ`(1842008894))
            addProperty(dc.`_Ɣɓɏ`(-1254169534), action)
            addProperty(dc.`ȍɎˏ̏`(-1669780723), message)
        }.toString()

        CoreManager.instance.sendDebugLog(
            DebugLogInfo(
                logLevel = WMSDKCore.LogLevel.DEBUG,
                logType = action,
                sdkType = dc.`ʍȍ͏͔`(-176508143),
                message = json
            )
        )
        LogManager.instance.pushLog(json)
    }

    /**
     * Unselects both buttons, the starting style applied in onCreate.
     */
    private fun switchToCaptchaButtonStyle() = with(binding) {
        checkCaptchaButton.isSelected = false
        startGameButton.isSelected = false
    }

    @VisibleForTesting
    fun switchToStartGameButtonStyle() = with(binding) {
        checkCaptchaButton.isSelected = true
        startGameButton.isSelected = false
    }

    /**
     * Returning true consumes every touch that reaches the activity itself, so taps outside the
     * buttons do nothing.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        dc.`ƎȍƎǍ`(event)
        //비활성화 처리
        return true
    }

    /**
     * Wraps the base context with the SDK's chosen language before super, so this activity's
     * resources resolve in that language instead of the device locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val newLocale = CoreManager.instance.getLanguage().createLocale()
        val configurationContext = newBase.setAppLocale(newLocale)
        val contextWrapper = ContextWrapper(configurationContext)
        super.attachBaseContext(contextWrapper)
    }
}
