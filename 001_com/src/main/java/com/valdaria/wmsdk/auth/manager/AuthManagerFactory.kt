/*
 * Supplies a new AuthManager instance on every invocation rather than a shared one.
 */
package com.valdaria.wmsdk.auth.manager

internal object AuthManagerFactory : () -> AuthManager {
    override fun invoke(): AuthManager {
        return AuthManager()
    }
}
