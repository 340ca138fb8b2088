/*
 * Outcome of a link attempt: Success carries a code and data, and Failure adds a user id; each
 * builds JSON and text forms.
 */
package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc
import org.json.JSONObject

sealed class LinkResult {
    data class Success(
        val code: Int,
        val data: String = ""
    ): LinkResult() {
        /**
         * The code is left out of the JSON; only the data string is written.
         */
        fun toJson(): String {
            return JSONObject().apply {
                put(dc.ʒˍɒȎ(-569034937), data)
            }.toString()
        }

        override fun toString(): String {
            return "${dc.Ɍ_ǌȓ(-301872440)}$code${dc.`_͎̒__`(2097098083)}$data)"
        }
    }

    data class Failure(
        val code: Int,
        val data: String = "",
        val userId: String = "",
    ): LinkResult() {
        /**
         * Writes data under the same key call as Success, plus the user id, again without the
         * code.
         */
        fun toJson(): String {
            return JSONObject().apply {
                put(dc.ʒˍɒȎ(-569034937), data)
                put(dc.Ɍ_ǌȓ(-301447280), userId)
            }.toString()
        }

        override fun toString(): String {
            return "${dc.ʒˍɒȎ(-568460009)}$code${dc.`_͎̒__`(2097098083)}$data${dc.`ʍȍ͏͔`(-176519039)}$userId)"
        }
    }
} //LinkResult
