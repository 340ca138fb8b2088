/*
 * Gson TypeToken subclass that keeps BaseResponseDto<RenameDeviceRegistrationResponseDto>
 * available at runtime for decoding the rename device registration response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.RenameDeviceRegistrationResponseDto

internal class AuthApiRenameDeviceRegistrationTypeToken:
    TypeToken<BaseResponseDto<RenameDeviceRegistrationResponseDto>>()
