// STAND-IN for the Kakao SDK's KakaoSdk (com.kakao.sdk:v2-common is not served from the package registry here):
// holds the app key (and custom scheme) that init was given, which the user API stand-in needs.
package com.kakao.sdk.common

import android.content.Context

object KakaoSdk {
    lateinit var appKey: String
        private set
    var customScheme: String? = null
        private set
    lateinit var applicationContext: Context
        private set

    val isInitialized: Boolean get() = ::appKey.isInitialized

    @JvmStatic
    @JvmOverloads
    fun init(context: Context, appKey: String, customScheme: String? = null) {
        this.applicationContext = context.applicationContext ?: context
        this.appKey = appKey
        this.customScheme = customScheme
    }
}
