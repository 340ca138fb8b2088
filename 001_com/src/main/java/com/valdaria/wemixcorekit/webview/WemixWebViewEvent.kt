/*
 * Pairs each web view event kind with an integer code.
 */
package com.valdaria.wemixcorekit.webview

enum class WemixWebViewEvent(val value: Int) {
    CANCEL(0),
    JSEVENT(1);

    companion object {
        fun fromValue(value: Int): WemixWebViewEvent? {
            // Returns null when no constant has the given code.
            return values().find { it.value == value }
        }
    }
}
