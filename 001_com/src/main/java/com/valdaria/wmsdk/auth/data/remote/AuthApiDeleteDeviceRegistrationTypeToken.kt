/*
 * Gson TypeToken subclass that keeps BaseResponseDto<DeleteDeviceRegistrationResponseDto>
 * available at runtime for decoding the delete device registration response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeleteDeviceRegistrationResponseDto

internal class AuthApiDeleteDeviceRegistrationTypeToken:
    TypeToken<BaseResponseDto<DeleteDeviceRegistrationResponseDto>>()
