package com.lanririo;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Locale helpers for SdkApplication.
 */
public final class LocaleUtil {

    private LocaleUtil() {
    }

    /** The first locale of the list, or the default locale when the list is empty. */
    public static Locale firstLocale(LocaleList locales) {
        return locales == null || locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }
}
