package com.valdaria.wmsdk.core.maintenance;

import D3.a_2;
import D3.b_2;

/**
 * Codes follow declaration order, so Dark is 0 and Light is 1, the same as each constant's
 * ordinal.
 */
public enum MaintenanceTheme {
    Dark(0, "dark"),
    Light(1, "light");

    private static final a_2 $ENTRIES = b_2.a(values());
    private final int code;
    private final String stringValue;

    private MaintenanceTheme(int code, String stringValue) {
        this.code = code;
        this.stringValue = stringValue;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getStringValue() {
        return this.stringValue;
    }

}
