// STAND-IN for the ONE store SDK's sign-in client (outside SDK; the store app that signs the user in is not
// rebuilt): the members BillingStoreOnestore uses. With no store app to sign in with, the flow answers that
// the user is not signed in.
package com.lanrania.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class GaaSignInClient {
    /** The store's "sign-in needed" code (the adapter's code 10). */
    public static final int NEED_LOGIN = 10;

    public interface OnAuthListener {
        void onResponse(SignInResult result);
    }

    public static final class SignInResult {
        private final int code;

        SignInResult(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public boolean isSuccessful() {
            return code == 0;
        }
    }

    private GaaSignInClient() {
    }

    public static GaaSignInClient getClient(Context context) {
        return new GaaSignInClient();
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResponse(new SignInResult(NEED_LOGIN)));
    }
}
