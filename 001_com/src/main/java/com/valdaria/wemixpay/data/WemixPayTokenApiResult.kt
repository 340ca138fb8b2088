package com.valdaria.wemixpay.data

/**
 * Outcome of a token service call: Success, Fail (the service refused the token), NetworkError (no
 * usable answer) or DataError (an empty answer).
 */
enum class WemixPayTokenApiResult {
    Success,
    Fail,
    NetworkError,
    DataError
}
