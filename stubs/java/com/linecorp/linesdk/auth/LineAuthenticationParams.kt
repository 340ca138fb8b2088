// STAND-IN for the LINE SDK's LineAuthenticationParams (linesdk is not served here): the scopes asked for.
package com.linecorp.linesdk.auth

import com.linecorp.linesdk.Scope

class LineAuthenticationParams private constructor(val scopes: List<Scope>) {

    class Builder {
        private var scopes: List<Scope> = emptyList()

        fun scopes(scopes: List<Scope>): Builder = apply { this.scopes = scopes }

        fun build(): LineAuthenticationParams = LineAuthenticationParams(scopes)
    }
}
