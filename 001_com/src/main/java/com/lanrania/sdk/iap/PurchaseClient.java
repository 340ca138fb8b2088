package com.lanrania.sdk.iap;

import billing.ConsumeListener;
import billing.ProductDetailsListener;
import billing.ProductDetailsParams;
import billing.PurchaseFlowParams;
import billing.PurchaseUpdateListener;
import billing.QueryListener;
import billing.QueryRequest;
import billing.SetupListener;

import android.app.Activity;
import android.content.Context;

import com.lanririo.dc;

/**
 * Purchase client: launch purchase and query purchase
 */
public abstract class PurchaseClient {

    /**
     * @param context : context
     * @return builder : builder for {@link PurchaseClient}
     */
    public static Builder newBuilder(Context context) {
        // The context is checked only when build is called.
        return new Builder(context);
    }

    /**
     * @param listener listener for the setup result
     */
    abstract public void startConnection(SetupListener listener);

    /**
     * @param activity : activity that initiate a purchase flow
     * @param params : purchase flow params
     * @return billingResult
     */
    abstract public BillingResult launchPurchaseFlow(Activity activity,
    PurchaseFlowParams params);


    /**
     * @param purchaseToken : the token
     * @param listener : consume listener
     */
    abstract public void consumeAsync(String purchaseToken,
                                      ConsumeListener listener);

    abstract public void queryPurchasesAsync(QueryRequest queryRequest, QueryListener listener);

    /**
     * @param params : product ids and type to look up
     * @param listener : product details listener
     */
    abstract public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener);

    /**
     * Builder for {@link PurchaseClient}
     */
    public static final class Builder {
        /**
         * build rejects a null context, so a builder made with null always fails at build.
         */
        private final Context context;
        private String userId;
        private PurchaseUpdateListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * set {@link PurchaseUpdateListener}
         * @param listener : purchase update listener
         * @return {@link Builder}
         */
        public Builder setListener(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         *
         * @return {@link PurchaseClient}
         */
        public PurchaseClient build() {
            // Both checks throw IllegalArgumentException, so no client exists without a context
            // and listener.
            if (context == null) {
                throw new IllegalArgumentException(dc.ˑȑ̑Ǝ(1841446414));
            }
            if (listener == null) {
                throw new IllegalArgumentException(dc._͎̒__(2096468683));
            }
            // The only concrete client built here is PurchaseClientImpl.
            return new PurchaseClientImpl(
                context,
                userId,
                listener);
        }
    }
}
