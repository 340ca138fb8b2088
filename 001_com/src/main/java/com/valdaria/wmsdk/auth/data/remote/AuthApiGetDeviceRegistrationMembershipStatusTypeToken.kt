/*
 * Gson TypeToken subclass that keeps
 * BaseResponseDto<DeviceRegistrationMembershipStatusResponseDto> available at runtime for decoding
 * the device registration membership status response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationMembershipStatusResponseDto

internal class AuthApiGetDeviceRegistrationMembershipStatusTypeToken:
    TypeToken<BaseResponseDto<DeviceRegistrationMembershipStatusResponseDto>>()
