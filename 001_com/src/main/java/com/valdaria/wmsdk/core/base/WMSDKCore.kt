package com.valdaria.wmsdk.core.base

import androidx.annotation.Keep

/**
 * The core SDK's shared enums. Each code is what the engine passes and receives; ResultCode.Success
 * is first with code 0, so callers that test Success.ordinal and those that test Success.code agree.
 */
@Keep
class WMSDKCore {

    @Keep
    enum class BuildType(val code: Int) {
        None(0),
        Dev(1),
        Staging(2),
        Production(3),
        Alpha(4)
    }

    @Keep
    enum class StoreType(val code: Int) {
        None(0),
        Google(1),
        Onestore(2),
        GalaxyStore(3)
    }

    @Keep
    enum class ScreenOrientation(val code: Int) {
        Auto(0),
        Portrait(1),
        Landscape(2)
    }

    enum class ResultCode(val code: Int) {
        Success(0)
    }

    /** The platform server's status for a successful answer. */
    enum class ServerStatusCode(val code: Int) {
        StatusSuccess(1)
    }

    /** 4400, 4403 and 4500 are 4000 plus the HTTP status they stand for, as in the other modules. */
    enum class ErrorCodeCore(val code: Int) {
        CoreUnknown(4000),
        CoreSdkError(4001),
        CoreInvalidClientId(4002),
        CoreInvalidResponseError(4003),
        CoreNetworkError(4004),
        CoreNetworkTimeoutError(4005),
        CoreNetworkSecureConnectionError(4006),
        CoreHttpError(4007),
        CoreHttpClientError(4400),
        CoreHttpAccessDeniedError(4403),
        CoreHttpInternalServerError(4500)
    }

    enum class ErrorCodeNetwork(val code: Int) {
        NetworkError(5000),
        NetworkTimeoutError(5001),
        NetworkSecureConnectionError(5002),
        NetworkHttpStatusError(5003)
    }

    enum class EventType(val code: Int) {
        None(0),
        LevelUp(1),
        Custom(2)
    }

    /** Written by name in the debug log's "level" field. */
    enum class LogLevel {
        NONE,
        DEBUG,
        ERROR
    }
}
