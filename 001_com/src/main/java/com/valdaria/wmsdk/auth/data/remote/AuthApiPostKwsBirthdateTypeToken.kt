/*
 * Public Gson TypeToken subclass that keeps BaseResponseDto<PostKwsBirthdateResponseDto> available
 * at runtime for decoding the birthdate post response.
 */
package com.valdaria.wmsdk.auth.data.remote

import com.google.gson.reflect.TypeToken
import com.valdaria.wmsdk.auth.data.remote.dto.BaseResponseDto
import com.valdaria.wmsdk.auth.data.remote.dto.PostKwsBirthdateResponseDto

class AuthApiPostKwsBirthdateTypeToken:
    TypeToken<BaseResponseDto<PostKwsBirthdateResponseDto>>()
