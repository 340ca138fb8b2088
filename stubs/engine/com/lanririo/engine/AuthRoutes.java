// Part of the server stand-in (PlatformServer): the endpoints that the auth jobs call.
package com.lanririo.engine;

final class AuthRoutes {
    private AuthRoutes() {
    }

    static void register(PlatformServer server) {
    }
}
