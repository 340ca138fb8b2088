/*
 * Public Gson TypeToken subclass that keeps BaseResponseDto<GetKwsRequiredResponseDto> available
 * at runtime for decoding that response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.GetKwsRequiredResponseDto

class AuthApiGetKwsRequiredTypeToken:
    TypeToken<BaseResponseDto<GetKwsRequiredResponseDto>>()
