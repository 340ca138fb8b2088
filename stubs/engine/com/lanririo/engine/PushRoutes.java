// Part of the server stand-in (PlatformServer): the endpoints that the push jobs call.
package com.lanririo.engine;

final class PushRoutes {
    private PushRoutes() {
    }

    static void register(PlatformServer server) {
    }
}
