// STAND-IN for the LINE SDK's LineLoginResult (linesdk is not served here).
package com.linecorp.linesdk.auth

import com.linecorp.linesdk.LineApiError
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineIdToken
import com.linecorp.linesdk.LineProfile

class LineLoginResult internal constructor(
    val responseCode: LineApiResponseCode,
    val lineProfile: LineProfile? = null,
    val lineIdToken: LineIdToken? = null,
    val errorData: LineApiError = LineApiError.DEFAULT,
) {
    val isSuccess: Boolean get() = responseCode == LineApiResponseCode.SUCCESS

    override fun toString(): String =
        "LineLoginResult{responseCode=$responseCode, lineProfile=$lineProfile, errorData=$errorData}"
}
