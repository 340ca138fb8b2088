/*
 * Gson TypeToken capturing BaseResponseDto<AddDeviceRegistrationResponseDto> at runtime; the
 * AddDeviceFirstRegistration token captures the same type.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationResponseDto

internal class AuthApiAddDeviceRegistrationTypeToken:
    TypeToken<BaseResponseDto<AddDeviceRegistrationResponseDto>>()
