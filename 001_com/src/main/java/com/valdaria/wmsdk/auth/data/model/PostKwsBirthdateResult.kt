/*
 * Outcome of posting a KWS birthdate: Success is a single object with no data, while Failure holds
 * an error code and message.
 */
package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc

sealed class PostKwsBirthdateResult {
    object Success : PostKwsBirthdateResult()

    data class Failure(
        val errorCode: Int,
        val message: String,
    ) : PostKwsBirthdateResult() {
        override fun toString(): String {
            return "${dc.`ȍɎˏ̏`(-1670114059)}$errorCode${dc.ʒˍɒȎ(-568474505)}$message)"
        }
    }
} //PostKwsBirthdateResult
