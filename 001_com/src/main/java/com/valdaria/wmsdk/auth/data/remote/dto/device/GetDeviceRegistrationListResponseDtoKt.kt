package com.valdaria.wmsdk.auth.data.remote.dto.device

/**
 * domain layer model mapper
 */
internal fun DeviceInfo.toDomain() =
    com.valdaria.wmsdk.auth.data.model.device.DeviceInfo(
        id = this.id,
        midName = this.midName,
        mid = this.mid,
        regDate = this.regDate
    )
