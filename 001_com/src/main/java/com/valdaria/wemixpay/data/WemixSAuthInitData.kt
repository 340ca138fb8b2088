/*
 * Wraps one SAuthNativeCalls; omitting it builds a new default instance for each
 * WemixSAuthInitData.
 */
package com.valdaria.wemixpay.data

import com.lanririo.dc

data class WemixSAuthInitData (
    val nativeCalls: SAuthNativeCalls = SAuthNativeCalls()
) {
    override fun toString(): String {
        return dc.`ǒɎɍɔ`(-2033281316) + nativeCalls + ")"
    }
}
