package com.valdaria.wmsdk.core.log

import com.google.gson.annotations.SerializedName

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

data class DebugLogInfo(
    @SerializedName("level") var logLevel: WMSDKCore.LogLevel = WMSDKCore.LogLevel.NONE,
    @SerializedName("type") var logType: String = "",
    @SerializedName("sdk_type") var sdkType: String = "",
    @SerializedName("user_id") var userId: String = "",
    var input: String = "",
    var message: String = "",
    var detail: String = "",
    var error: String = "",
) {
    /**
     * Gson skips transient fields, so neither the serializer nor the last built string ends up in
     * the JSON.
     */
    @Transient
    private val gson = Gson()

    // The JSON last built by toJson()
    @Transient
    private var toJson: String = ""

    companion object {
        /**
         * A debug log under the names the other modules build it with: level, action (the type) and
         * button (the SDK type), with the response or detail message as its detail.
         */
        operator fun invoke(
            level: WMSDKCore.LogLevel,
            action: String,
            button: String,
            message: String = "",
            detailMessage: String = "",
            response: String = ""
        ) = DebugLogInfo(level, action, button, message = message, detail = detailMessage + response)
    }

    fun clear() {
        this.logLevel = WMSDKCore.LogLevel.NONE
        this.logType = ""
        this.sdkType = ""
        this.userId = ""
        this.input = ""
        this.message = ""
        this.detail = ""
        this.error = ""
    }

    override fun toString(): String  = "${dc.Ɍ_ǌȓ(-300118544)}$logLevel${dc._Ɣɓɏ(-1254323518)}$logType${dc.`_͎̒__`(2095315115)}$sdkType" +
        "${dc.`ʍȍ͏͔`(-176519039)}$userId${dc.`_͎̒__`(2095315019)}$input${dc.ʒˍɒȎ(-568474505)}$message" +
        "${dc._Ɣɓɏ(-1256168470)}$detail${dc.`ȍɎˏ̏`(-1670066683)}$error)"

    /**
     * Valid only with a level other than NONE and a non-empty type and SDK type. User id and the
     * text fields may stay empty.
     */
    fun isValid(): Boolean = (this.logLevel != WMSDKCore.LogLevel.NONE && this.logType.isNotEmpty() && this.sdkType.isNotEmpty())

    fun toJson(): String {
        try {
            // Built on every call, so the JSON holds the fields as they are now.
            toJson = gson.toJson(this)
            return toJson
        } catch (ex: JsonIOException) {
            ex.printStackTrace()
            return ""
        }
    }

    /**
     * Hashes only the eight logged fields. The serializer and the cache never affect equality or
     * hashing.
     */
    override fun hashCode(): Int {
        var result = logLevel.hashCode()
        result = 31 * result + logType.hashCode()
        result = 31 * result + sdkType.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + input.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + detail.hashCode()
        result = 31 * result + error.hashCode()
        return result
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is DebugLogInfo) return false


        if (logLevel != o.logLevel) return false
        if (logType != o.logType) return false
        if (sdkType != o.sdkType) return false
        if (userId != o.userId) return false
        if (input != o.input) return false
        if (message != o.message) return false
        if (detail != o.detail) return false
        return error == o.error
    }
}
