package com.valdaria.wmsdk.push.base;

import D3.a_2;
import D3.b_2;

/**
 * ZH_HANT and ZH_HANS share language zh and differ only in country, so country must be read to
 * tell them apart; defineLanguage alone distinguishes every entry.
 */
public enum LanguageCode {
    KO("ko", "ko", ""),
    ZH_HANT("zh-hant", "zh", "TW"),
    ZH_HANS("zh-hans", "zh", "CN"),
    JA("ja", "ja", ""),
    EN("en", "en", ""),
    TH("th", "th", ""),
    ES("es", "es", ""),
    PT("pt", "pt", ""),
    RU("ru", "ru", "");

    private static final a_2 $ENTRIES = b_2.a(values());
    private final String country;
    private final String defineLanguage;
    private final String language;

    private LanguageCode(String defineLanguage, String language, String country) {
        this.defineLanguage = defineLanguage;
        this.language = language;
        this.country = country;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getDefineLanguage() {
        return this.defineLanguage;
    }

    public final String getLanguage() {
        return this.language;
    }

}
