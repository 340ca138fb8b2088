// STAND-IN for the LINE SDK's LineIdToken (linesdk is not served here): the raw ID token text.
package com.linecorp.linesdk

class LineIdToken(val rawString: String) {
    override fun toString(): String = "LineIdToken{...}"
}
