/*
 * Closed result of a KWS requirement lookup: Success carries the status enum and a URL, and
 * Failure carries an error code and message, so callers can branch exhaustively with when.
 */
package com.valdaria.wmsdk.auth.data.model

import com.lanririo.dc

sealed class GetKwsRequiredResult {
    data class Success(
        val kwsConsentStatus: GetKwsRequiredTypeDto,
        val kwsUrl: String,
    ) : GetKwsRequiredResult() {
        override fun toString(): String {
            return "${dc.Ɍ_ǌȓ(-301872952)}$kwsConsentStatus${dc.Ɏɒƌɍ(1588650660)}$kwsUrl)"
        }
    }

    data class Failure(
        val errorCode: Int,
        val message: String,
    ) : GetKwsRequiredResult() {
        override fun toString(): String {
            return "${dc.`ȍɎˏ̏`(-1670114059)}$errorCode${dc.ʒˍɒȎ(-568474505)}$message)"
        }
    }
} //GetKwsRequiredResult
