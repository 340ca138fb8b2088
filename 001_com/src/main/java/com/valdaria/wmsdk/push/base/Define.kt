/*
 * Holds view and context helpers: safe-area padding from display cutouts, plus conversion of a
 * language string into a Locale and a context using it.
 */
package com.valdaria.wmsdk.push.base

import android.content.Context
import android.os.Build
import android.view.View

import java.util.Locale

fun View.applySafeAreaInsets() {
    // Padding is reset on every insets dispatch. The insets are returned unchanged, so they are
    // not consumed.
    this.setOnApplyWindowInsetsListener { view, insets ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            insets.displayCutout?.run {
                // Cutout Padding 값을 적용
                view.setPadding(this.safeInsetLeft, this.safeInsetTop, this.safeInsetRight, this.safeInsetBottom)
            } ?: kotlin.run { // Cutout 영역이 없는 경우에는 패딩값을 0으로 적용
                view.setPadding(0, 0, 0, 0)
            }
        } else {
            view.setPadding(0, 0, 0, 0)
        }
        insets
    }
}

fun String.createLocale(): Locale {
    // Matching is done on the lowercased input against each LanguageCode's defineLanguage. An
    // empty string, or a value matching no entry, yields a Locale from EN's language.
    val languageCode = this.lowercase()
    val convertLanguage = LanguageCode.values().find { it.defineLanguage == languageCode }?.defineLanguage

    if (convertLanguage.isNullOrEmpty()) return Locale(LanguageCode.EN.language)

    return LanguageCode.values().find { it.defineLanguage == languageCode }?.let {
        // Entries with an empty country give a language-only Locale.
        if (it.country.isEmpty()) Locale(it.language) else Locale(it.language, it.country)
    } ?: Locale(LanguageCode.EN.language)
}

fun Context.setAppLocale(locale: Locale): Context {
    // Callers must use the returned context, as WMWebView.attachBaseContext does.
    return this.createConfigurationContext(resources.configuration.apply {
        setLocale(locale)
    })
}
