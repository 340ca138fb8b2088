/*
 * Top-level helpers for the SDK core that cover three jobs: window and inset handling for
 * full-screen screens, turning a language string into a Locale, and mapping HTTP status codes and
 * exceptions onto the SDK's error enums. The functions keep no shared state. hideSystemUI lets a
 * window draw into the display cutout, and applySafeAreaInsets pads a view back to the cutout's
 * safe area.
 */
@file:JvmName("DefineKt")

package com.valdaria.wmsdk.core.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

fun View.applySafeAreaInsets() {
    // The padding is replaced each time insets arrive, not added, so any padding the view already
    // had is lost.
    setOnApplyWindowInsetsListener { view, insets ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val displayCutout = insets.displayCutout
            if (displayCutout != null) {
                view.setPadding(
                    displayCutout.safeInsetLeft,
                    displayCutout.safeInsetTop,
                    displayCutout.safeInsetRight,
                    displayCutout.safeInsetBottom
                )
            } else {
                view.setPadding(0, 0, 0, 0)
            }
        } else {
            view.setPadding(0, 0, 0, 0)
        }
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}

fun createLocale(language: String): Locale {
    val defLanguage = language.lowercase(Locale.ROOT)
    // The input is lowercased before matching, so "EN" and "en" both compare as "en".
    val languageObject = LanguageCode.values().firstOrNull { it.defineLanguage == defLanguage }
    val defCode = languageObject?.defineLanguage

    return when {
        // An unmatched language falls back to an English locale instead of failing.
        defCode.isNullOrEmpty() || languageObject == null -> Locale(LanguageCode.EN.language)
        // An entry with an empty country gives a language-only Locale.
        languageObject.country.isEmpty() -> Locale(languageObject.language)
        else -> Locale(languageObject.language, languageObject.country)
    }
}

fun getCoreHttpStatusCode(code: Int): WMSDKCore.ErrorCodeCore {
    return when {
        // 403 is checked before the 4xx range so it gets its own code. For example, 404 maps to
        // client error, 503 to internal server error and 302 to CoreHttpError.
        code == 403 -> WMSDKCore.ErrorCodeCore.CoreHttpAccessDeniedError
        code in 400..499 -> WMSDKCore.ErrorCodeCore.CoreHttpClientError
        code in 500..599 -> WMSDKCore.ErrorCodeCore.CoreHttpInternalServerError
        else -> WMSDKCore.ErrorCodeCore.CoreHttpError
    }
}

fun Exception.toExceptionNetworkError(): WMSDKCore.ErrorCodeNetwork {
    return when (this) {
        is SocketTimeoutException -> WMSDKCore.ErrorCodeNetwork.NetworkTimeoutError
        is SSLHandshakeException -> WMSDKCore.ErrorCodeNetwork.NetworkSecureConnectionError
        else -> WMSDKCore.ErrorCodeNetwork.NetworkError
    }
}

fun Exception.toExceptionCoreError(): WMSDKCore.ErrorCodeCore {
    return when (this) {
        is SocketTimeoutException -> WMSDKCore.ErrorCodeCore.CoreNetworkTimeoutError
        is UnknownHostException -> WMSDKCore.ErrorCodeCore.CoreNetworkError
        is JSONException -> WMSDKCore.ErrorCodeCore.CoreInvalidResponseError
        else -> WMSDKCore.ErrorCodeCore.CoreSdkError
    }
}

fun setAppLocale(mContext: Context, language: Locale): Context {
    val resources = mContext.resources
    val config = resources.configuration
    config.setLocale(language)
    // The caller must use the returned Context for the new locale to take effect.
    return mContext.createConfigurationContext(config)
}

fun Activity.hideSystemUI() {
    val window = this.window
    WindowCompat.setDecorFitsSystemWindows(window, false)
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
    // Hidden bars reappear temporarily when the user swipes.
    windowInsetsController.systemBarsBehavior =
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

    // Cutout mode requires API 28. Assigning the attributes back applies the change to the window.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val windowAttributes = window.attributes
        windowAttributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = windowAttributes
    }
}
