/*
 * Native-call defaults: a two-name method array and paramsType 1.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class NativeCalls(
    val method: Array<String> = arrayOf(dc.`ʍȍ͏͔`(-176493951), "postMessage"),
    val paramsType: Int = 1,
)
