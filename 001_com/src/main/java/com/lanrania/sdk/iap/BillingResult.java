package com.lanrania.sdk.iap;

import com.lanririo.dc;

/**
 * Response code and debug message of a billing request
 */
public final class BillingResult {

    /**
     * Set only through Builder.build. There are no setters, so a built result does not change.
     */
    private int responseCode;
    private String debugMessage;

    public static BillingResult.Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * @return true if success
     */
    public boolean isSuccess() {
        // Only code 0 counts as success.
        return responseCode == 0;
    }

    /**
     * @return response code and debug message
     */
    @Override
    public String toString() {
        // A debug message that was never set prints as "null".
        return dc.Ɏɒƌɍ(1589364884) +
            responseCode +
            dc.Ɍ_ǌȓ(-301287568) +
            debugMessage;
    }


    /**
     * Builder for {@link BillingResult}
     */
    public static class Builder {
        /**
         * Defaults to 0. A builder whose code is never set produces a result where isSuccess is
         * true.
         */
        private int responseCode;
        private String debugMessage;

        /**
         * Private, so builders come only from newBuilder.
         */
        private Builder() {
        }

        /**
         *
         * @return {@link BillingResult}
         */
        public BillingResult build() {
            // Copies the builder's fields, so later builder calls do not alter this result.
            BillingResult billingResult2 = new BillingResult();
            billingResult2.responseCode = this.responseCode;
            billingResult2.debugMessage = this.debugMessage;
            return billingResult2;
        }

        /**
         *
         * @param debugMessage message shown in detail
         * @return {@link Builder}
         */
        public Builder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        /**
         *
         * @param responseCode response code
         * @return {@link Builder}
         */
        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }
    }
}
