/*
 * Gson TypeToken subclass that keeps BaseResponseDto<AddDeviceRegistrationStatusResponseDto>
 * available at runtime for decoding the add-registration status response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.AddDeviceRegistrationStatusResponseDto

internal class AuthApiGetAddDeviceRegistrationStatusTypeToken: TypeToken<BaseResponseDto<AddDeviceRegistrationStatusResponseDto>>()
