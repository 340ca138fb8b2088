/*
 * Reports an outcome with a required status; errorCode defaults to 0 and, unlike the rest, can be
 * reassigned.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class WemixPayResult(val status: WemixPayState, var errorCode: Int = 0, val uuid: String = "") {
    override fun toString(): String {
        return dc.`ʒ_͏ƌ`(-805145411) + status + dc.`ǌʑɔǎ`(-112496174) + errorCode + dc.`_̍_̓_`(-741289927) + uuid + ")"
    }
}
