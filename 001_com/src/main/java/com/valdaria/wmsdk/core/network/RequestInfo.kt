/*
 * Holds one network request's method, URL, body, optional headers and maximum request count, and
 * joins them into one string in toString.
 */
package com.valdaria.wmsdk.core.network

import com.valdaria.wmsdk.core.network.NetworkManager.HttpMethod
import com.lanririo.dc

class RequestInfo {
    var httpMethod: HttpMethod
    var baseUrl: String = ""
    var body: String
    var headers: Map<String, String>? = null
    var maxRequestCount: Int

    companion object {
        /**
         * Applied whenever no count is given, so a request built with four arguments has a
         * maxRequestCount of 1.
         */
        const val DEFAULT_REQUEST_COUNT = 1

        /** The four-argument form as the auth API calls it by name. */
        operator fun invoke(httpMethod: HttpMethod, url: String, body: String, headers: Map<String, String>?) =
            RequestInfo(httpMethod, url, body, headers)
    }

    constructor(method: HttpMethod, apiUrl: String, body: String, headers: Map<String, String>?) {
        this.maxRequestCount = DEFAULT_REQUEST_COUNT
        this.httpMethod = HttpMethod.POST
        this.httpMethod = method
        this.baseUrl = apiUrl
        this.body = body
        // The block runs only for a non-null map, so passing null leaves headers at its initial
        // null.
        headers?.also {
            this.headers = it
        }
    }

    /**
     * Same as the four-argument form, except that the caller may set maxRequestCount. The final
     * assignment replaces the default written at the start.
     */
    constructor(httpMethod: HttpMethod, baseUrl: String, body: String, headers: Map<String, String>?, maxRequestCount: Int = DEFAULT_REQUEST_COUNT) {
        this.maxRequestCount = DEFAULT_REQUEST_COUNT
        this.httpMethod = HttpMethod.POST
        this.httpMethod = httpMethod
        this.baseUrl = baseUrl
        this.body = body
        this.maxRequestCount = maxRequestCount
        headers?.also {
            this.headers = it
        }
    }

    override fun toString(): String {
        return dc.Ɍ_ǌȓ(-300097184) + httpMethod + dc._Ɣɓɏ(-1256190830) + baseUrl + dc._Ɣɓɏ(-1256190750) + headers + dc.`_͎̒__`(2095289475) + body + dc.Ɍ_ǌȓ(-300096848) + maxRequestCount
    }
}
