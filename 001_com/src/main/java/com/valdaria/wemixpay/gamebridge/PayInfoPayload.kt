/*
 * Holds a version string; toString places it after a looked-up prefix and before a closing
 * parenthesis.
 */
package com.valdaria.wemixpay.gamebridge

import com.lanririo.dc

data class PayInfoPayload(val version: String) {
    override fun toString(): String {
        return dc.`ˑȑ̑Ǝ`(1841914086) + version + ")"
    }
}
