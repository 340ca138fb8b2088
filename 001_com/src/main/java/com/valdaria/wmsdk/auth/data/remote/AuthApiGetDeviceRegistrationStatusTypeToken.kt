/*
 * Gson TypeToken subclass that keeps BaseResponseDto<DeviceRegistrationStatusResponseDto>
 * available at runtime for decoding the device registration status response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationStatusResponseDto

internal class AuthApiGetDeviceRegistrationStatusTypeToken:
    TypeToken<BaseResponseDto<DeviceRegistrationStatusResponseDto>>()
