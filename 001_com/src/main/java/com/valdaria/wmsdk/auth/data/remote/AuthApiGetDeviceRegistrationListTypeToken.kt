/*
 * Gson TypeToken subclass that keeps BaseResponseDto<GetDeviceRegistrationListResponseDto>
 * available at runtime for decoding the device registration list response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.GetDeviceRegistrationListResponseDto

internal class AuthApiGetDeviceRegistrationListTypeToken:
    TypeToken<BaseResponseDto<GetDeviceRegistrationListResponseDto>>()
