/*
 * Contract for each sign-in provider: a provider type and login are required. link, logout and
 * onActivityResult do nothing by default, so a provider overrides only what it supports.
 */
package com.valdaria.wmsdk.auth.entity

import android.app.Activity
import android.content.Intent

import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.SdkResult

internal interface AuthBase {
    val provider: WMSDKAuth.PlatformType
    fun login(activity: Activity, completion: (SdkResult) -> Unit)
    fun link(activity: Activity, completion: (SdkResult) -> Unit) {}
    fun logout() {}
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}
}
