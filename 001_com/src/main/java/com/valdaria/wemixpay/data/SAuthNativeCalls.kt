/*
 * Like NativeCalls, a two-name method array, but without paramsType.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class SAuthNativeCalls(
    val method: Array<String> = arrayOf(dc.`ʍȍ͏͔`(-176493951), "postMessage"),
)
