/*
 * Holds the response code and message of a billing operation, built only through the nested
 * builder because the constructor is implicit and the builder's constructor is private. A response
 * code of zero counts as success.
 */
package com.lanrania.sdk.iap;

import com.lanririo.dc;

/***
 * Represents the result of an in-app billing operation, including a
 * response code and a message.
 */
public final class IapResult {
    private int responseCode;
    private String message;

    public static IapResultBuilder newBuilder() {
        return new IapResultBuilder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        // Zero is the only success value; any other code, negative or positive, reports failure.
        return responseCode == 0;
    }

    @Override
    public String toString() {
        return dc.ǌʑɔǎ(-113048150) + responseCode + dc.ǒɎɍɔ(-2033831844) + message;
    }

    public static class IapResultBuilder {
        private int responseCode;
        private String message;

        private IapResultBuilder() {
        }

        /**
         * Each call copies the builder's current fields into a new result, so one builder can
         * produce several results. Unset fields stay 0 and null, which isSuccess reads as success.
         */
        public IapResult build() {
            IapResult iapResult = new IapResult();
            iapResult.responseCode = responseCode;
            iapResult.message = message;
            return iapResult;
        }

        public IapResultBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns the same builder so setters can be chained before build.
         */
        public IapResultBuilder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }
    }

}
