// STAND-IN for the Galaxy Store IAP client's base activity (outside SDK; the tree calls it by an obfuscated
// name): the activity keeps the result it will hand back, which iap.support.IapHelper fills with an error.
package com.samsung.android.sdk.iap.lib.activity;

import android.app.Activity;

import result.IapResult;

public class BaseActivity extends Activity {
    private IapResult iapResult = new IapResult();

    public void setIapResult(IapResult iapResult) {
        this.iapResult = iapResult;
    }

    public IapResult getIapResult() {
        return iapResult;
    }
}
