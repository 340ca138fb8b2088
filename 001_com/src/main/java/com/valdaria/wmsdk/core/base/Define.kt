/*
 * Provides shared top-level helpers for three jobs: building a Locale from a language string and
 * applying it to a Context, setting up full-screen window insets for activities, and mapping
 * exceptions and HTTP status codes to SDK error enums. Each extension form delegates to the plain
 * function of the same name. Its @JvmName gives Java callers a distinct method name.
 */
package com.valdaria.wmsdk.core.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.valdaria.wmsdk.core.base.WMSDKCore.ErrorCodeCore
import com.valdaria.wmsdk.core.base.WMSDKCore.ErrorCodeNetwork
import com.valdaria.wmsdk.push.base.LanguageCode
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

fun createLocale(lang: String): Locale {
    // The input is lowercased and compared with each entry's defineLanguage. For example, "Xx"
    // matches an entry whose defineLanguage is "xx".
    val languageCode = LanguageCode.entries.find{it.defineLanguage == lang.lowercase()}?.defineLanguage

    // An unmatched string, or a match whose defineLanguage is empty, falls back to EN's language.
    return if (languageCode == null || languageCode.isEmpty()) {
        val code = LanguageCode.EN
        Locale(code.language)
    } else {
        // This repeats the lookup above, so it finds the same entry. EN only guards the null case.
        val code = LanguageCode.entries.find{ it.defineLanguage == languageCode} ?: LanguageCode.EN
        // An entry with an empty country yields a locale that has only a language.
        if (code.country.isEmpty()) {
            Locale(code.language)
        } else {
            Locale(code.language, code.country)
        }
    }
}

fun applySafeAreaInsets(view: View) {
    // The listener replaces the view's own inset handling and only sets padding.
    view.setOnApplyWindowInsetsListener { v, insets ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Padding follows the cutout's safe insets. Without a cutout, padding is reset to
            // zero.
            insets.displayCutout?.let { displayCutout ->
                v.setPadding(
                    displayCutout.safeInsetLeft,
                    displayCutout.safeInsetTop,
                    displayCutout.safeInsetRight,
                    displayCutout.safeInsetBottom
                )
            } ?: v.setPadding(0, 0, 0, 0)
        } else {
            v.setPadding(0, 0, 0, 0)
        }
        // The insets are returned unchanged.
        insets
    }
}

fun hideSystemUI(activity: Activity) {
    // Content is laid out behind the system bars, which are then hidden.
    WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    WindowInsetsControllerCompat(activity.window, activity.window.decorView).let { controller ->
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe shows the bars temporarily instead of restoring them.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val attributes = activity.window.attributes
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // The attributes are assigned back so the short-edges cutout mode is applied to the
        // window.
        activity.window.attributes = attributes
    }
}

@JvmName("createLocaleOf")
fun String.createLocale(): Locale = createLocale(this)

fun setAppLocale(context: Context, locale: Locale): Context {
    val configuration = context.resources.configuration
    configuration.setLocale(locale)
    // The passed context is not switched, so callers must use the returned context.
    val localizedContext = context.createConfigurationContext(configuration)
    return localizedContext
}

@JvmName("setAppLocaleOf")
fun Context.setAppLocale(locale: Locale): Context = setAppLocale(this, locale)

fun Exception.toExceptionCoreError(): ErrorCodeCore {
    return when (this) {
        is SocketTimeoutException -> ErrorCodeCore.CoreNetworkTimeoutError
        is JSONException -> ErrorCodeCore.CoreInvalidResponseError
        is UnknownHostException -> ErrorCodeCore.CoreNetworkError
        else -> ErrorCodeCore.CoreSdkError
    }
}

fun getCoreHttpStatusCode(statusCode: Int): ErrorCodeCore {
    return when (statusCode) {
        // 403 is tested before the range so it is not reported as a generic client error. For
        // example, 404 maps to a client error, 503 to a server error, and 302 to a generic HTTP
        // error.
        403 -> ErrorCodeCore.CoreHttpAccessDeniedError
        in 400..499 -> ErrorCodeCore.CoreHttpClientError
        in 500..599 -> ErrorCodeCore.CoreHttpInternalServerError
        else -> ErrorCodeCore.CoreHttpError
    }
}

@JvmName("getCoreHttpStatusCodeOf")
fun Int.getCoreHttpStatusCode(): ErrorCodeCore = getCoreHttpStatusCode(this)

fun Exception.toExceptionNetworkError(): ErrorCodeNetwork {
    // Unlike the core mapping, UnknownHostException here falls through to NetworkError.
    return when (this) {
        is SocketTimeoutException -> ErrorCodeNetwork.NetworkTimeoutError
        is SSLHandshakeException -> ErrorCodeNetwork.NetworkSecureConnectionError
        else -> ErrorCodeNetwork.NetworkError
    }
}
