/*
 * Holds one maintenance window's URLs, theme and start and end times, and reports whether the
 * current time falls inside that window.
 */
package com.valdaria.wmsdk.core.maintenance

import com.google.gson.Gson

class MaintenanceInfo {
    var maintenanceUrl: String = "";
    var noticeUrl: String = "";
    var patchUrl: String = "";
    var theme: MaintenanceTheme = MaintenanceTheme.Dark;
    var startTime: Long = 0;
    var endTime: Long = 0;

    fun isMaintenanceStatus(): Boolean {
        if (!this.isValid()) return false
        // The range includes both ends and is compared in epoch milliseconds; if startTime exceeds
        // endTime it is empty and this returns false.
        return System.currentTimeMillis() in this.startTime..this.endTime;
    }

    fun isValid(): Boolean {
        return maintenanceUrl.isNotEmpty()
                && noticeUrl.isNotEmpty()
                && startTime > 0
                && endTime > 0
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
