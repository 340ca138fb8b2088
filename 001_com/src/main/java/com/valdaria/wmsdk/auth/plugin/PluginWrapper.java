/*
 * Connects Unreal to the auth module. Unreal calls these static methods, and each one forwards the
 * request to the AuthManager singleton. Results come back to Unreal through the native
 * callbackMessageUnreal as a callback name plus a string payload. For the asynchronous calls, a
 * Kotlin lambda turns the result code into a success or failure callback. The payload is either
 * the bare code, a format pattern filled with code and message, or the user's toString. Login
 * state and agreement state live in AuthManager, so isLoggined and isAgreedTerms just read it back
 * synchronously.
 */
package com.valdaria.wmsdk.auth.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import com.google.firebase.FirebaseApp;

import com.valdaria.wmsdk.auth.base.WMSDKAuth;
import com.valdaria.wmsdk.auth.data.model.AgreementStatus;
import com.valdaria.wmsdk.auth.entity.AuthUser;
import com.valdaria.wmsdk.auth.manager.AuthManager;
import com.valdaria.wmsdk.core.base.WMSDKCore;
import com.valdaria.wmsdk.core.log.LogManager;
import com.lanririo.dc;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;

import kotlin.Unit;

/**
 * Unreal과 플러그인 모듈 사이를 연결해주는 클래스
 */
@SuppressWarnings({"unused"})
@Keep
public class PluginWrapper {

    /**
     * Unreal의 콜백함수를 호출해주는 함수
     *
     * @param method  콜백 함수 명
     * @param message 파라미터
     */
    public static native void callbackMessageUnreal(String method, String message);

    /**
     * AgreeTerms를 호출하는 함수
     */
    public static void agreeTerms() {
        // Only result 0 selects the first callback; any other code selects the second, and both
        // send just the code as a decimal string.
        AuthManager.getInstance().agreeTerms((result) -> {
            if (result == 0) {
                callbackMessageUnreal(dc.ȍɎˏ̏(-1669870163), String.valueOf(result));
            } else {
                callbackMessageUnreal(dc.Ɍ_ǌȓ(-301849808), String.valueOf(result));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 탈퇴 취소를 호출하는 함수
     */
    public static void cancelUnregister() {
        AuthManager.getInstance().cancelUnregister((result) -> {
            // Success is tested against the core Success code; both branches send the shared
            // pattern filled with the code and a fixed text for that branch.
            if (result == WMSDKCore.ResultCode.Success.getCode()) {
                // Formatting with Locale.ENGLISH keeps the number text the same whatever the
                // device locale, so Unreal can parse it.
                String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, dc.ȍɎˏ̏(-1669872091));
                callbackMessageUnreal(dc.Ɏɒƌɍ(1588789972), resultId);
            } else {
                String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, dc.ˑȑ̑Ǝ(1842016598));
                callbackMessageUnreal(dc._Ɣɓɏ(-1254177126), resultId);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 자동 로그인을 체크하는 함수
     */
    public static void checkAutoLogin() {
        // Same split as agreeTerms: 0 versus anything else, with the bare code as payload.
        AuthManager.getInstance().checkAutoLogin((result) -> {
            if (result == 0) {
                callbackMessageUnreal(dc.ʍȍ͏͔(-176594639), String.valueOf(result));
            } else {
                callbackMessageUnreal(dc.ˑȑ̑Ǝ(1842020214), String.valueOf(result));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 액세스 토큰을 가져오는 함수
     */
    public static void getAccessToken() {
        // There is one callback for every outcome, and whatever token string AuthManager supplies
        // is forwarded unchanged.
        AuthManager.getInstance().getAccessToken((accessToken) -> {
            callbackMessageUnreal(dc.Ɏɒƌɍ(1588792628), accessToken);
            return Unit.INSTANCE;
        });
    }

    /**
     * 기기 등록 여부를 조회하는 함수
     */
    public static void getDeviceSecurityStatus() {
        AuthManager.getInstance().getDeviceSecurityStatus((result, message) -> {
            // Three ErrorCodeAuth values count as success here. For example,
            // DeviceSecurityRequiredRegister sends OnGetDeviceSecurityStatusSuccess with only its
            // code.
            if (result == WMSDKAuth.ErrorCodeAuth.DeviceSecurityNotRegistered.getCode()
                    || result == WMSDKAuth.ErrorCodeAuth.DeviceSecurityRequiredRegister.getCode()
                    || result == WMSDKAuth.ErrorCodeAuth.DeviceSecurityCompletedRegister.getCode()) {
                callbackMessageUnreal("OnGetDeviceSecurityStatusSuccess", String.valueOf(result));
            } else {
                // Any other code is treated as a failure, and the message is added to the payload
                // next to the code.
                String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, message);
                callbackMessageUnreal("OnGetDeviceSecurityStatusFail", resultId);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 내 정보를 가져오는 함수
     */
    public static void getMyProfile() {
        AuthManager.getInstance().getMyProfile((authUser) -> {
            // A missing (null) or invalid profile is reported as a failure with an empty payload.
            if (authUser != null && authUser.isValid()) {
                // Uses the same user toString payload that login success sends, so Unreal can
                // parse both the same way.
                callbackMessageUnreal(dc.ˑȑ̑Ǝ(1842020006), authUser.toString());
            } else {
                callbackMessageUnreal("OnGetMyProfileFail", "");
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * SDK를 초기화하는 함수
     *
     * @param activity 액티비티
     */
    public static void initSdk(Activity activity) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        // Logging happens before the null check, so a call with a null activity is still recorded
        // (concatenation prints "null").
        LogManager.getInstance().pushLog(dc.ʒˍɒȎ(-568452529) + activity);
        // A null activity is answered immediately with the NotPrepared code, and AuthManager is
        // never reached.
        if (activity == null) {
            callbackMessageUnreal(dc.Ɍ_ǌȓ(-301846760), String.valueOf(WMSDKAuth.ErrorCodeAuth.NotPrepared.getCode()));
            return;
        }
        AuthManager.getInstance().initSdk(activity, (result, message) -> {
            if (result == 0) {
                if (activity != null) {
                    // Firebase is initialized only after AuthManager reports 0, and the success
                    // callback follows it.
                    FirebaseApp secret = FirebaseApp.initializeApp(activity);
                    callbackMessageUnreal("OnSdkInitSuccess", dc.Ɏɒƌɍ(1589621620));
                    // FirebaseApp.initializeApp can return null when no default options are found;
                    // in that case the log entry is skipped but success has already been sent.
                    if (secret != null) {
                        LogManager.getInstance().pushLog(dc.ʍȍ͏͔(-176594351) + secret.toString());
                    }
                } else {
                    callbackMessageUnreal("OnSdkInitFail", String.valueOf(WMSDKAuth.ErrorCodeAuth.NotPrepared.getCode()));
                }
            } else {
                // A non-zero init result is forwarded to Unreal as the bare code.
                callbackMessageUnreal("OnSdkInitFail", String.valueOf(result));
            }
            return Unit.INSTANCE;
        });
    }

    // Synchronous read of login state from the singleton; no Unreal callback is involved.
    public static boolean isLoggined() {
        return AuthManager.getInstance().isLoggined();
    }

    /**
     * 약관 동의 여부를 체크하는 함수
     *
     * @return 약관 동의 여부
     */
    public static boolean isAgreedTerms() {
        // Synchronous read of the stored agreement flag; no callback.
        return AuthManager.getInstance().isAgreedTerms();
    }

    public static void link(Activity activity, WMSDKAuth.PlatformType platformType) {
        // Both branches build an identical code-and-message payload, so only the callback name
        // tells success from failure.
        AuthManager.getInstance().link(activity, platformType, (result, message) -> {
            // Only 0 is success; every other outcome (not prepared, not a guest, link errors) is a
            // failure, with the same code and message payload.
            if (result == 0) {
                callbackMessageUnreal("OnLinkSuccess", String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, message));
            } else {
                callbackMessageUnreal("OnLinkFail", String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, message));
            }
            return null;
        });
    }

    /**
     * 로그아웃을 호출하는 함수
     */
    public static void logout() {
        // No result code is checked here: the logout callback is sent right after
        // AuthManager.logout returns.
        AuthManager.getInstance().logout();
        callbackMessageUnreal(dc.Ɍ_ǌȓ(-301846640), dc.Ɏɒƌɍ(1589621620));
    }

    /**
     * 로그인 함수
     */
    public static void login(Activity activity) {
        AuthManager.getInstance().login(activity, (result, message) -> {
            if (result == 0) {
                // The user is read back from AuthManager rather than taken from the callback. If
                // it is invalid, a 0 result becomes a failure carrying InvalidAccessToken plus the
                // original message.
                AuthUser authUser = AuthManager.getInstance().getUser();
                if (authUser.isValid()) {
                    callbackMessageUnreal("OnLoginSuccess", authUser.toString());
                } else {
                    callbackMessageUnreal(dc.ȍɎˏ̏(-1669869963), String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.getCode(), message));
                }
            } else if (result == WMSDKAuth.ErrorCodeAuth.CancelLogin.getCode()) {
                callbackMessageUnreal("OnLoginCancel", String.valueOf(result));
            } else {
                // Every remaining code is a failure and carries both the code and the message.
                String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, message);
                callbackMessageUnreal(dc.ȍɎˏ̏(-1669869963), resultId);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 재정의 된 로그인 함수.
     *
     * @param activity     액티비티
     * @param platformType 플랫폼 종류
     */
    public static void login(Activity activity, WMSDKAuth.PlatformType platformType) {
        AuthManager.getInstance().login(activity, platformType, (result, message) -> {
            if (result == 0) {
                // Same result mapping as login(Activity); only the platform choice passed to
                // AuthManager differs.
                AuthUser authUser = AuthManager.getInstance().getUser();
                if (authUser.isValid()) {
                    callbackMessageUnreal("OnLoginSuccess", authUser.toString());
                } else {
                    callbackMessageUnreal(dc.ȍɎˏ̏(-1669869963), String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.getCode(), message));
                }
            } else if (result == WMSDKAuth.ErrorCodeAuth.CancelLogin.getCode()) {
                callbackMessageUnreal("OnLoginCancel", String.valueOf(result));
            } else {
                String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, message);
                callbackMessageUnreal(dc.ȍɎˏ̏(-1669869963), resultId);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * AgreementStatus를 변경하는 함수
     *
     * @param internal      내부마케팅 동의 여부
     * @param external      외부마케팅 동의 여부
     * @param notification  푸시알림 동의 여부
     * @param advertisement 광고 동의 여부
     * @throws JSONException 예외처리
     */
    public static void setAgreementsStatus(int internal, int external, int notification, int advertisement) throws JSONException {
        // Unreal passes -1 to mean "not given", and that becomes null in AgreementStatus. For
        // example, (1, -1, 0, -1) gives internal 1, external null, notification 0 and
        // advertisement null.
        AgreementStatus agreementStatus = new AgreementStatus(
                internal == -1 ? null : internal,
                external == -1 ? null : external,
                notification == -1 ? null : notification,
                advertisement == -1 ? null : advertisement
        );
        AuthManager.getInstance().setAgreementsStatus(agreementStatus, (result) -> {
            // Both outcomes use the same callback name, so Unreal must read the code and text
            // inside the payload to tell them apart.
            if (result == WMSDKCore.ResultCode.Success.getCode()) {
                callbackMessageUnreal(dc._͎̒__(2096975995), String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, dc._Ɣɓɏ(-1254176174)));
            } else {
                callbackMessageUnreal(dc._͎̒__(2096975995), String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, dc.ˑȑ̑Ǝ(1842017246)));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 기기 등록 팝업을 출력하는 함수
     *
     * @param activity 액티비티
     */
    public static void showDeviceSecurityPopup(Activity activity) {
        AuthManager.getInstance().showDeviceRegistrationPopup(activity, (result, s) -> {
            // The payload is built once before branching, so all three callbacks carry the code
            // and the message.
            String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, s);
            if (result == WMSDKCore.ResultCode.Success.getCode()) {
                callbackMessageUnreal("OnShowDeviceSecurityPopupSuccess", resultId);
            } else if (result == WMSDKAuth.ErrorCodeAuth.DeviceDeletedSuccess.getCode()) {
                callbackMessageUnreal("OnShowDeviceDeletedSuccess", resultId);
            } else {
                callbackMessageUnreal("OnShowDeviceSecurityPopupFail", resultId);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * 등록 해지를 호출하는 함수
     */
    public static void unregister() {
        AuthManager.getInstance().unregister((result) -> {
            // Mirrors cancelUnregister: the Success code versus anything else, each sent with the
            // code and a fixed text for its branch.
            if (result == WMSDKCore.ResultCode.Success.getCode()) {
                String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, dc.ʍȍ͏͔(-176591199));
                callbackMessageUnreal(dc.ʒˍɒȎ(-568453089), resultId);
            } else {
                String resultId = String.format(Locale.ENGLISH, dc.Ɍ_ǌȓ(-301850152), result, dc.ʒˍɒȎ(-568452745));
                callbackMessageUnreal(dc.ˑȑ̑Ǝ(1842017742), resultId);
            }
            return Unit.INSTANCE;
        });
    }
}
