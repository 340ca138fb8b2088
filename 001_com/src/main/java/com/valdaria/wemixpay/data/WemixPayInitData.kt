/*
 * Bundles a NativeCalls with a WemixPayEnv as immutable references; toString joins both between dc
 * lookups.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class WemixPayInitData (
    val nativeCalls: NativeCalls,
    val env: WemixPayEnv
) {
    override fun toString(): String {
        return dc.`ɔɍǏʏ`(914340304) + nativeCalls + dc.`ɒˎ͎͒`(1264933374) + env + ")"
    }
}
