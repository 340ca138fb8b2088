// STAND-IN for the LINE SDK's Scope (com.linecorp.linesdk:linesdk is not served from the package registry here).
package com.linecorp.linesdk

class Scope private constructor(val code: String) {
    override fun toString(): String = code

    companion object {
        @JvmField val PROFILE = Scope("profile")
        @JvmField val OPENID_CONNECT = Scope("openid")
        @JvmField val OC_EMAIL = Scope("email")

        @JvmStatic
        fun findScope(code: String): Scope? = listOf(PROFILE, OPENID_CONNECT, OC_EMAIL).firstOrNull { it.code == code }
    }
}
