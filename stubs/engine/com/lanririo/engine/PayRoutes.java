// Part of the server stand-in (PlatformServer): the endpoints that the pay jobs call.
package com.lanririo.engine;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(PlatformServer server) {
    }
}
