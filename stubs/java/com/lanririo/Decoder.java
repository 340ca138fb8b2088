// STAND-IN for the protection runtime's string decoder, which can't be had here (see README).
// Its ids are dc's ids; it decodes nothing and returns the same stable token as dc for the same id.
package com.lanririo;

public final class Decoder {
    /** The runtime's stack marker; the stand-in has none to give. */
    public static String marker = null;

    private Decoder() {
    }

    /** The stand-in token: made from the id alone, usable as a key, a header name or a path segment. */
    public static String token(int id) {
        return "k" + Integer.toHexString(id);
    }

    public static String decode(int id) {
        return token(id);
    }

    public static String decodeLabel(int id) {
        return token(id);
    }

    public static String decodeMessage(int id) {
        return token(id);
    }

    public static String decodeName(int id) {
        return token(id);
    }

    public static String decodeTag(int id) {
        return token(id);
    }

    public static String decodeText(int id) {
        return token(id);
    }

    public static String decodeValue(int id) {
        return token(id);
    }
}
