/*
 * Models the outcome of an auth API call as one of three cases: a decoded success payload, a
 * server error body, or a locally detected SDK error code with a message.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.remote.dto.ErrorDto
import com.lanririo.dc

/**
 * Covariance (out T), together with Nothing in the two error cases, lets an ErrorResponse or
 * AuthSdkError be used wherever any AuthApiResult<T> is expected.
 */
sealed class AuthApiResult<out T> {
    data class SuccessResponse<out T>(val resultDto: T):
        AuthApiResult<T>() {

        override fun toString(): String {
            return dc.`ʒ_͏ƌ`(-805182971) + resultDto + ")"
        }
    }

    data class ErrorResponse(val errorDto: ErrorDto):
        AuthApiResult<Nothing>() {

        override fun toString(): String {
            return dc.ɔɍǏʏ(914107888) + errorDto + ")"
        }
    }

    data class AuthSdkError(val authSdkError: WMSDKAuth.ErrorCodeAuth, val message: String):
        AuthApiResult<Nothing>() {

        override fun toString(): String {
            return dc.`ɒɏ̎ʌ`(1515271307) + authSdkError + dc.`_̍_̓_`(-740936215) + message + ")"
        }
    }
}
