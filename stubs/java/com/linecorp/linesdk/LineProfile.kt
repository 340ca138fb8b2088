// STAND-IN for the LINE SDK's LineProfile (linesdk is not served here).
package com.linecorp.linesdk

class LineProfile(val userId: String, val displayName: String) {
    override fun toString(): String = "LineProfile{userId='$userId', displayName='$displayName'}"
}
