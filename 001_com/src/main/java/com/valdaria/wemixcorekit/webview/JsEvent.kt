/*
 * Pairs an event name with its data and renders them as text.
 */
package com.valdaria.wemixcorekit.webview

import com.lanririo.dc

data class JsEvent(val event: String, val data: String) {
    override fun toString(): String {
        return dc.`Ɏɒƌɍ`(1588686908) + event + dc.`_͎̒__`(2097098083) + data + ")"
    }
}
