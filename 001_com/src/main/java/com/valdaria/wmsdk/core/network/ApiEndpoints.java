package com.valdaria.wmsdk.core.network;

import D3.a_2;
import D3.b_2;

public final class ApiEndpoints {

    /**
     * Host URIs end without a slash and API paths begin with one, so joining a host and a path
     * leaves exactly one slash between them.
     */
    public enum HostUrls {
        urlHostAlpha("https://alpha-branch.platform.example"),
        urlHostDev("https://dev-branch.platform.example"),
        urlHostStaging("https://stg-branch.platform.example"),
        urlHostProduction("https://branch.platform.example");

        private static final a_2 $ENTRIES = b_2.a(values());
        private final String uri;

        private HostUrls(String uri) {
            this.uri = uri;
        }

        public static a_2 getEntries() {
            return $ENTRIES;
        }

        public final String getUri() {
            return this.uri;
        }

    }

    public enum ApiUris {
        /**
         * Paths are relative to whichever HostUrls entry is chosen, so one path serves every
         * environment.
         */
        apiUriDomains("/sdk/branch/domains");

        private static final a_2 $ENTRIES = b_2.a(values());
        private final String uri;

        private ApiUris(String uri) {
            this.uri = uri;
        }

        public static a_2 getEntries() {
            return $ENTRIES;
        }

        public final String getUri() {
            return this.uri;
        }

    }

}
