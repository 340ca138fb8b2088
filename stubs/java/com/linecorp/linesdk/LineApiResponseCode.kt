// STAND-IN for the LINE SDK's LineApiResponseCode (linesdk is not served here).
package com.linecorp.linesdk

enum class LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, SERVER_ERROR, NETWORK_ERROR, INTERNAL_ERROR
}
