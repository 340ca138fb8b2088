package com.valdaria.wmsdk.core.base

/**
 * The SDK languages: defineLanguage is the code the SDK is given, language and country make the
 * Locale. ZH_HANT and ZH_HANS share language zh and differ in country.
 */
enum class LanguageCode(val defineLanguage: String, val language: String, val country: String) {
    KO("ko", "ko", ""),
    ZH_HANT("zh-hant", "zh", "TW"),
    ZH_HANS("zh-hans", "zh", "CN"),
    JA("ja", "ja", ""),
    EN("en", "en", ""),
    TH("th", "th", ""),
    ES("es", "es", ""),
    PT("pt", "pt", ""),
    RU("ru", "ru", "")
}
