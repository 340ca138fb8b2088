/*
 * Gson TypeToken subclass that keeps BaseResponseDto<SendVerificationSmsResponseDto> available at
 * runtime for decoding the send-SMS response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.device.SendVerificationSmsResponseDto

internal class AuthApiSendVerificationSmsTypeToken:
    TypeToken<BaseResponseDto<SendVerificationSmsResponseDto>>()
