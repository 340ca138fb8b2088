// STAND-IN for the LINE SDK's LineApiError (linesdk is not served here).
package com.linecorp.linesdk

class LineApiError(val httpResponseCode: Int, val message: String?) {
    override fun toString(): String = "LineApiError{httpResponseCode=$httpResponseCode, message='$message'}"

    companion object {
        @JvmField val DEFAULT = LineApiError(-1, "")
    }
}
