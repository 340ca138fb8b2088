// STAND-IN for the Play Store's purchase screen (the Play Store is not rebuilt), opened through the BUY_INTENT that
// InAppBillingService hands the Play Billing Library. It answers at once the way the screen ends: the purchase
// when the user pays (only a payer set by code among the tests pays), else "user canceled".
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class PurchaseActivity extends Activity {
    static final String PACKAGE_NAME = "packageName";
    static final String SKU = "sku";
    static final String TYPE = "type";
    static final String PAYLOAD = "developerPayload";
    static final String ACCOUNT_ID = "accountId";
    static final String PROFILE_ID = "obfuscatedProfileId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        JSONObject purchase = InAppBillingService.sell(request.getStringExtra(PACKAGE_NAME),
                request.getStringExtra(SKU), request.getStringExtra(TYPE), request.getStringExtra(PAYLOAD),
                request.getStringExtra(ACCOUNT_ID), request.getStringExtra(PROFILE_ID));
        Intent answer = new Intent();
        if (purchase == null) {
            answer.putExtra("RESPONSE_CODE", InAppBillingService.USER_CANCELED);
            setResult(RESULT_CANCELED, answer);
        } else {
            answer.putExtra("RESPONSE_CODE", InAppBillingService.OK);
            answer.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
            answer.putExtra("INAPP_DATA_SIGNATURE", "");
            setResult(RESULT_OK, answer);
        }
        finish();
    }
}
