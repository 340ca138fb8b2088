// STAND-IN for Firebase Authentication's GetTokenResult (firebase-auth is not served here).
package com.google.firebase.auth

class GetTokenResult internal constructor(val token: String?)
