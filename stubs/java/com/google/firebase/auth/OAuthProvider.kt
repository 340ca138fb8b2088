// STAND-IN for Firebase Authentication's OAuthProvider and FederatedAuthProvider (firebase-auth is not
// served here): a provider id, built through newBuilder(providerId).build().
package com.google.firebase.auth

abstract class FederatedAuthProvider internal constructor(val providerId: String)

class OAuthProvider private constructor(providerId: String) : FederatedAuthProvider(providerId) {

    class Builder internal constructor(private val providerId: String) {
        fun build(): OAuthProvider = OAuthProvider(providerId)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String): Builder = Builder(providerId)
    }
}
