/*
 * Gson TypeToken subclass that keeps the generic type
 * BaseResponseDto<AddDeviceRegistrationResponseDto> at runtime, so Gson can decode that response
 * wrapper.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationResponseDto

internal class AuthApiAddDeviceFirstRegistrationTypeToken:
    TypeToken<BaseResponseDto<AddDeviceRegistrationResponseDto>>()
