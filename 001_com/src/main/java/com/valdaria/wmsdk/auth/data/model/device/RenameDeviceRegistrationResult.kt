/*
 * Closed result of renaming a device registration: success data or an error code with message.
 */
package com.valdaria.wmsdk.auth.data.model.device

internal sealed class RenameDeviceRegistrationResult {
    data class Success(
        val regCount: Int = -1,
        val maxLimit: Int = -1,
        val devices: List<RenameDeviceInfo> = emptyList()
    ) : RenameDeviceRegistrationResult()

    data class Failure(
        val errorCode: Int,
        val message: String
    ) : RenameDeviceRegistrationResult()
}
