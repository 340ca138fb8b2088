/*
 * Holds a date string and a log line, rendered together as one bracketed string.
 */
package com.valdaria.wmsdk.core.log

import com.lanririo.dc

class LogInfo(var dates: String, var log: String) {
    override fun toString(): String {
        return "[$dates${dc.`ȍɎˏ̏`(-1669465059)}$log"
    }
}
