package com.valdaria.wmsdk.auth.data.remote.dto.device

/**
 * domain layer model mapper
 */
internal fun RenameDeviceInfo.toDomain() =
    com.valdaria.wmsdk.auth.data.model.device.RenameDeviceInfo(
        midName = this.midName,
        mid = this.mid,
        regDate = this.regDate
    )
