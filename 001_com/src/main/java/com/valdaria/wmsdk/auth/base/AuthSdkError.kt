/*
 * Pairs an auth error code with message text; toString places each after a dc result and closes
 * with ")".
 */
package com.valdaria.wmsdk.auth.base

import com.lanririo.dc

data class AuthSdkError(val authSdkError: WMSDKAuth.ErrorCodeAuth, val message: String) {
    override fun toString(): String {
        return dc.`ʒˍɒȎ`(-568468649) + authSdkError + dc.`ʒˍɒȎ`(-568474505) + message + ")"
    }
}
