/*
 * Maps the remote RemainDeviceInfo onto the model class of the same name.
 */
@file:JvmName("DeleteDeviceRegistrationResponseDtoKt")

package com.valdaria.wmsdk.auth.data.remote.dto.device

internal fun RemainDeviceInfo.toDomain(): com.valdaria.wmsdk.auth.data.model.device.RemainDeviceInfo {
    // The qualified name avoids a clash with the DTO of the same name.
    return com.valdaria.wmsdk.auth.data.model.device.RemainDeviceInfo(
        midName = midName,
        mid = mid,
        regDate = regDate,
    )
}
