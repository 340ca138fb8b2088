/*
 * Wraps one Int; toString joins a dc result, the value and ")".
 */
package com.valdaria.wemixpay.gamebridge.data

import com.lanririo.dc

data class IntJson(val value: Int) {
    override fun toString(): String {
        return dc.`ʍȍ͏͔`(-176489711) + value + ")"
    }
}
