/*
 * Closed result of sending a verification SMS: a certificate id, or an error code with message.
 */
package com.valdaria.wmsdk.auth.data.model.device

sealed class SendVerificationSmsResult {
    data class Success(
        val certId: Long = -1
    ) : SendVerificationSmsResult()

    data class Failure(
        val errorCode: Int,
        val message: String
    ) : SendVerificationSmsResult()
}
