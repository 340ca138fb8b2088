package com.valdaria.wmsdk.core.platform

import android.content.Context
import android.os.Build
import java.io.File

/**
 * Tells whether the device looks rooted: a build signed with test keys, an su binary on one of the
 * usual paths, or a root manager app installed.
 */
class RootChecker(private val context: Context) {

    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"
    )

    private val rootApps = listOf("com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser")

    fun isDeviceRooted(): Boolean {
        return hasTestKeys() || hasSuBinary() || hasRootApp()
    }

    private fun hasTestKeys(): Boolean = Build.TAGS?.contains("test-keys") == true

    private fun hasSuBinary(): Boolean = suPaths.any { File(it).exists() }

    private fun hasRootApp(): Boolean = rootApps.any {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: Exception) {
            false
        }
    }
}
