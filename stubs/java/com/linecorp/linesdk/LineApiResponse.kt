// STAND-IN for the LINE SDK's LineApiResponse (linesdk is not served here).
package com.linecorp.linesdk

class LineApiResponse<R> private constructor(
    val responseCode: LineApiResponseCode,
    val responseData: R?,
    val errorData: LineApiError,
) {
    val isSuccess: Boolean get() = responseCode == LineApiResponseCode.SUCCESS

    companion object {
        @JvmStatic
        fun <T> createAsSuccess(data: T?): LineApiResponse<T> =
            LineApiResponse(LineApiResponseCode.SUCCESS, data, LineApiError.DEFAULT)

        @JvmStatic
        fun <T> createAsError(code: LineApiResponseCode, error: LineApiError): LineApiResponse<T> =
            LineApiResponse(code, null, error)
    }
}
