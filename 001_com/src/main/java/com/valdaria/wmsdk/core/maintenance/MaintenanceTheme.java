/*
 * Names the two maintenance themes, each pairing a fixed numeric code with a lower-case string
 * form that callers read through getters.
 */
package com.valdaria.wmsdk.core.maintenance;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MaintenanceTheme {
    Dark(0, "dark"),
    Light(1, "light");

    private static final EnumEntries<MaintenanceTheme> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Set per constant in the constructor, so reordering the constants does not change a theme's
     * code: Dark stays 0 and Light stays 1.
     */
    private final int code;
    private final String stringValue;

    private MaintenanceTheme(int code, String stringValue) {
        this.code = code;
        this.stringValue = stringValue;
    }

    public static EnumEntries<MaintenanceTheme> getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getStringValue() {
        return this.stringValue;
    }

}
