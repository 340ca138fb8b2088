/*
 * Receives purchase broadcasts, checks each purchase's signature against a public key and passes a
 * result to a PurchaseUpdateListener. The outer handler owns one receiver and forwards register
 * and getListener to it. Results reach the listener only after register has been called with a
 * context.
 */
package com.lanrania.sdk.iap;

import billing.BillingException;
import billing.PurchaseUpdateListener;
import billing.SignatureVerifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanrania.sdk.base.Utils;
import com.lanririo.dc;

import java.util.Iterator;
import java.util.List;

public class PurchaseBroadcastHandler {
    private final String licenseKey;
    private final PurchaseResultReceiver receiver;

    /**
     * An empty or null publicKey turns off signature checks in onReceive.
     */
    PurchaseBroadcastHandler(String publicKey, PurchaseUpdateListener purchaseUpdateListener) {
        licenseKey = dc.ǒɎɍɔ(-2033838732);
        receiver = new PurchaseResultReceiver(publicKey, purchaseUpdateListener);
    }

    PurchaseUpdateListener getListener() {
        return receiver.listener;
    }

    void register(Context context) {
        receiver.register(context);
    }

    private static class PurchaseResultReceiver extends BroadcastReceiver {
        /**
         * Guards against registering the same receiver twice. It is never cleared, so later
         * register calls do nothing.
         */
        private boolean registered;
        private final PurchaseUpdateListener listener;
        private String publicKey;

        private PurchaseResultReceiver(String publicKey, PurchaseUpdateListener listener) {
            this.publicKey = publicKey;
            this.listener = listener;
        }

        public void register(Context context) {
            if (!registered) {
                IntentFilter filter = new IntentFilter(dc.ǒɎɍɔ(-2033838524));
                Utils.registerReceiverCompat(context, this, filter);
                registered = true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null list skips verification, and the listener then gets null along with the
            // intent's response code.
            List purchaseData = IapHelper.parsePurchaseList(intent.getExtras());
            IapResult iapResult;
            try {
                if (purchaseData != null) {
                    // Reject the broadcast if any purchase fails signature verification
                    Iterator purchase = purchaseData.iterator();
                    while (true) {
                        if (!purchase.hasNext()) {
                            break;
                        }
                        Purchase purchase2 = (Purchase) purchase.next();
                        // TextUtils.isEmpty also treats null as empty. The first purchase whose
                        // signature fails stops the loop with code 1002.
                        if (!TextUtils.isEmpty(publicKey) && !SignatureVerifier.verify(publicKey, purchase2.getOriginalJson(), purchase2.getSignature())) {
                            throw new BillingException(1002);
                        }
                    }
                }
                // Once verification passes, the reported code comes from the intent itself.
                iapResult = IapHelper.createResultFromCode(IapHelper.getResponseCode(intent));
                listener.onPurchaseResult(iapResult, purchaseData);
            } catch (BillingException e) {
                iapResult = IapHelper.createResultFromCode(e.getResponseCode());
                listener.onPurchaseResult(iapResult, null);
            }
        }
    }
}
