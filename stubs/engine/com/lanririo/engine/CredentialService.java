// STAND-IN for the device's credential service (Android's Credential Manager service with Google's sign-in
// provider behind it, not rebuilt; see README). Robolectric gives the service no provider, so a sign-in would
// never answer. This one answers a Sign in with Google request with the device's Google account: an ID token
// (an unsigned JWT) for the server client id the request names. Clearing the credential state succeeds.
package com.lanririo.engine;

import android.credentials.Credential;
import android.credentials.CredentialOption;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.credentials.IClearCredentialStateCallback;
import android.credentials.ICredentialManager;
import android.credentials.IGetCredentialCallback;
import android.util.Base64;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

final class CredentialService {
    static final String ACCOUNT = "player@example.com";

    private CredentialService() {
    }

    /** Puts this service in the system's place, before the application first asks for it. */
    static void install() {
        Object service = Proxy.newProxyInstance(ICredentialManager.class.getClassLoader(),
                new Class<?>[] {ICredentialManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("executeGetCredential")) {
                        getCredential((GetCredentialRequest) args[0], (IGetCredentialCallback) args[1]);
                    } else if (method.getName().equals("clearCredentialState")) {
                        ((IClearCredentialStateCallback) args[1]).onSuccess();
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        ShadowServiceManager.addBinderService("credential", ICredentialManager.class, (ICredentialManager) service);
    }

    private static void getCredential(GetCredentialRequest request, IGetCredentialCallback callback) throws Exception {
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                String clientId = GetSignInWithGoogleOption.createFrom(option.getCredentialRetrievalData()).getServerClientId();
                GoogleIdTokenCredential google = new GoogleIdTokenCredential.Builder()
                        .setId(ACCOUNT).setIdToken(idToken(clientId)).build();
                callback.onResponse(new GetCredentialResponse(new Credential(google.getType(), google.getData())));
                return;
            }
        }
        callback.onError("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", "no credential for the request");
    }

    private static String idToken(String clientId) {
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        String claims = "{\"iss\":\"https://accounts.google.com\",\"aud\":\"" + clientId + "\",\"sub\":\""
                + Integer.toHexString(ACCOUNT.hashCode()) + "\",\"email\":\"" + ACCOUNT + "\"}";
        return base64(header) + "." + base64(claims) + ".";
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
