/*
 * Wraps one Boolean; toString joins a dc result, the value and ")".
 */
package com.valdaria.wemixpay.gamebridge.data

import com.lanririo.dc

data class BooleanJson(val value: Boolean) {
    override fun toString(): String {
        return dc.`ȍɎˏ̏`(-1670097307) + value + ")"
    }
}
