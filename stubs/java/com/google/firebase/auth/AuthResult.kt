// STAND-IN for Firebase Authentication's AuthResult (firebase-auth is not served here).
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?) {
    override fun toString(): String = "AuthResult{user=$user}"
}
