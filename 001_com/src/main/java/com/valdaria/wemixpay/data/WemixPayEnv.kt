/*
 * Carries tokens, language, host and uuid as mutable, non-null strings; a no-argument instance
 * holds empty strings in all five.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class WemixPayEnv(
    var access_token: String = "",
    var refresh_token: String = "",
    var language: String = "",
    var host: String = "",
    var uuid: String = ""
) {
    override fun toString(): String {
        // Built by joining dc lookups, keyed by fixed ints, with each field in turn.
        return dc.`ˏ͔͑Ɏ`(107189079) + access_token + dc.`_̍_̓_`(-740893431) + refresh_token + dc.`ǌʑɔǎ`(-112497022) + language + dc.`ɒˎ͎͒`(1264926798) + host + dc.`_̍_̓_`(-741289927) + uuid + ")"
    }
}
