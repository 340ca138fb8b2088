/*
 * Wraps one String; toString joins a dc result, the value and ")".
 */
package com.valdaria.wemixpay.gamebridge.data

import com.lanririo.dc

data class StringJson(val value: String) {
    override fun toString(): String {
        return dc.`ʍȍ͏͔`(-176490351) + value + ")"
    }
}
