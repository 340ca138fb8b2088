/*
 * Closed result of checking a device SMS code: verification details, or an error code with
 * message.
 */
package com.valdaria.wmsdk.auth.data.model.device

sealed class VerifyDeviceSmsCodeResult {
    data class Success(
        val isCert: Boolean,
        val certId: Long = -1,
        val smsCertLimit: Int = -1,
        val tryCount: Int = -1,
        val endDate: Long = -1
    ) : VerifyDeviceSmsCodeResult()

    data class Failure(
        val errorCode: Int,
        val message: String
    ) : VerifyDeviceSmsCodeResult()
}
