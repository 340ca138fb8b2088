/*
 * Holds the server addresses the SDK can target and the request paths that go with them, as two
 * enums. HostUrls gives one base address per deployment branch (alpha, dev, staging and
 * production). ApiUris gives paths that start with a slash and carry no host.
 */
package com.valdaria.wmsdk.core.network;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class ApiEndpoints {

    public enum HostUrls {
        urlHostAlpha("https://alpha-branch.platform.example"),
        urlHostDev("https://dev-branch.platform.example"),
        urlHostStaging("https://stg-branch.platform.example"),
        urlHostProduction("https://branch.platform.example");

        /**
         * Built once from values() when the enum loads, and getEntries returns that same list each
         * time.
         */
        private static final EnumEntries<HostUrls> $ENTRIES = EnumEntriesKt.enumEntries(values());
        private final String uri;

        private HostUrls(String uri) {
            this.uri = uri;
        }

        public static EnumEntries<HostUrls> getEntries() {
            return $ENTRIES;
        }

        public final String getUri() {
            // The setting wmsdk.server, where set, points every host at that server.
            return System.getProperty("wmsdk.server", this.uri);
        }

    }

    public enum ApiUris {
        apiUriDomains("/sdk/branch/domains");

        private static final EnumEntries<ApiUris> $ENTRIES = EnumEntriesKt.enumEntries(values());
        private final String uri;

        private ApiUris(String uri) {
            this.uri = uri;
        }

        public static EnumEntries<ApiUris> getEntries() {
            return $ENTRIES;
        }

        /**
         * Returned as is, with no host part and no override, unlike HostUrls.getUri.
         */
        public final String getUri() {
            return this.uri;
        }

    }

}
