/*
 * Maps each supported language to three strings: the SDK's own code, a language code, and a
 * country code that is empty unless a region is needed.
 */
package com.valdaria.wmsdk.push.base;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LanguageCode {
    KO("ko", "ko", ""),
    /**
     * Both Chinese scripts share language zh and differ only by country: TW for zh-hant and CN for
     * zh-hans. Every other constant reuses its own code as the language and has an empty country.
     */
    ZH_HANT("zh-hant", "zh", "TW"),
    ZH_HANS("zh-hans", "zh", "CN"),
    JA("ja", "ja", ""),
    EN("en", "en", ""),
    TH("th", "th", ""),
    ES("es", "es", ""),
    PT("pt", "pt", ""),
    RU("ru", "ru", "");

    private static final EnumEntries<LanguageCode> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String country;
    private final String defineLanguage;
    private final String language;

    /**
     * Parameters come as defineLanguage, language, country, which differs from the order the
     * fields are declared in.
     */
    private LanguageCode(String defineLanguage, String language, String country) {
        this.defineLanguage = defineLanguage;
        this.language = language;
        this.country = country;
    }

    public static EnumEntries<LanguageCode> getEntries() {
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
