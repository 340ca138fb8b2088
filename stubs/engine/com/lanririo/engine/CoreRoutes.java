// Part of the server stand-in (PlatformServer): the endpoints that the core jobs call.
package com.lanririo.engine;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(PlatformServer server) {
    }
}
