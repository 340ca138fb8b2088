// STAND-IN for the LINE SDK's LineApiClientBuilder and LineApiClient (linesdk is not served here): only
// logout, which ends the channel's LINE session on the device.
package com.linecorp.linesdk.api

import android.content.Context
import com.linecorp.linesdk.LineApiResponse

class LineApiClientBuilder(private val context: Context, private val channelId: String) {
    fun build(): LineApiClient = LineApiClient(channelId)
}

class LineApiClient internal constructor(val channelId: String) {
    fun logout(): LineApiResponse<*> = LineApiResponse.createAsSuccess<Any>(null)
}
