// Part of the server stand-in (PlatformServer): the endpoints that the billing jobs call.
package com.lanririo.engine;

final class BillingRoutes {
    private BillingRoutes() {
    }

    static void register(PlatformServer server) {
    }
}
