/*
 * Relays purchase broadcasts to a PurchaseUpdateListener. The outer class wraps one private
 * receiver built from a public key and that listener, and register attaches it to a Context at
 * most once. Each broadcast's extras are parsed into purchases by IapHelper, and every signature
 * is checked when the key is non-empty. The listener then gets a BillingResult from the intent's
 * response code, together with the list.
 */
package com.lanrania.sdk.iap;

import billing.IapException;
import billing.PurchaseUpdateListener;
import billing.SignatureVerifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lanrania.sdk.base.Utils;
import com.lanririo.dc;

import java.util.List;

public class PurchaseReceiverRegistration {

  private final PurchaseBroadcastReceiver receiver;
    private final String tag = dc.ʒˍɒȎ(-568938777);

  PurchaseReceiverRegistration(String publicKey, PurchaseUpdateListener listener) {
        this.receiver = new PurchaseBroadcastReceiver(publicKey, listener);
    }

  PurchaseUpdateListener getListener() {
        return receiver.listener;
    }

  void register(Context context) {
        receiver.registerReceiver(context);
    }

  private static class PurchaseBroadcastReceiver extends BroadcastReceiver {
    private final PurchaseUpdateListener listener;
        private String publicKey;
        private boolean registered;

        private PurchaseBroadcastReceiver(String publicKey, PurchaseUpdateListener listener) {
            this.publicKey = publicKey;
            this.listener = listener;
        }

        /**
         * The registered flag turns repeat calls into no-ops, so one receiver is never attached
         * twice.
         */
        public void registerReceiver(Context context) {
            if(!registered) {
                Utils.registerReceiverCompat(
                    context,
                    this,
                    new IntentFilter(dc.ȍɎˏ̏(-1669367843))
                );
                registered = true;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // This may be null when the extras are missing or nothing parses, and that null
            // reaches the listener.
            List<PurchaseData> purchasesList = IapHelper.parsePurchaseList(intent.getExtras());
            try {
                if (purchasesList != null) {
                    for (PurchaseData purchase : purchasesList) {
                        // every purchase must carry a valid signature when a public key is set
                        if (!TextUtils.isEmpty(publicKey)) {
                            if (!SignatureVerifier.verifyPurchase(publicKey, purchase.getPurchaseData(), purchase.getSignature())) {
                                throw new IapException(1002);
                            }
                        }
                    }
                }
                // This is reached only when every signature passed or no key is set; a missing
                // response-code extra yields -1 here.
                BillingResult result = IapHelper.createBillingResult(IapHelper.getResponseCodeFromIntent(intent));
                listener.onPurchasesUpdated(result, purchasesList);
            } catch (IapException e) {
                // One bad signature drops the whole batch: the listener gets the 1002 result and a
                // null list, even for purchases already verified.
                BillingResult result = IapHelper.createBillingResult(e.getResponseCode());
                listener.onPurchasesUpdated(result, null);
            }
        }
    }
}
