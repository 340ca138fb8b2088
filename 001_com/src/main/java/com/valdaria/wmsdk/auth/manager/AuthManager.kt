/*
 * Manages sign-in for the auth SDK through one shared instance that holds the current user, the
 * host activity and one pending callback for each screen it opens. initSdk must run after the core
 * SDK is ready. Nearly every public method first runs checkPrepareCoreSdkAndAuthSdk and hands its
 * error straight back otherwise. Login tries auto-login with stored tokens, otherwise a login
 * screen or an identity provider, then an optional birthdate screen and an age-consent check, each
 * step passing its result to the next callback. Screens start with startActivityForResult and
 * fixed request codes, so the host must forward onActivityResult here for stored callbacks to
 * fire.
 */
package com.valdaria.wmsdk.auth.manager

import com.google.gson.JsonObject
import com.kakao.sdk.common.KakaoSdk
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.base.WMSDKAuth.PlatformType
import com.valdaria.wmsdk.auth.base.createLocale
import com.valdaria.wmsdk.auth.base.getLocalizedString
import com.valdaria.wmsdk.auth.base.sendDebugLog
import com.valdaria.wmsdk.auth.base.setAppLocale
import com.valdaria.wmsdk.auth.data.model.AgreementStatus
import com.valdaria.wmsdk.auth.data.model.GetKwsRequiredResult
import com.valdaria.wmsdk.auth.data.model.GetKwsRequiredTypeDto
import com.valdaria.wmsdk.auth.data.model.PostKwsBirthdateResult
import com.valdaria.wmsdk.auth.data.model.SdkResult
import com.valdaria.wmsdk.auth.data.model.device.DeviceRegistrationStatusResult
import com.valdaria.wmsdk.auth.data.remote.RemoteApi
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationStatusTypeDto
import com.valdaria.wmsdk.auth.data.repository.AuthRepository
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.data.repository.KwsRepository
import com.valdaria.wmsdk.auth.entity.AuthApple
import com.valdaria.wmsdk.auth.entity.AuthBase
import com.valdaria.wmsdk.auth.entity.AuthFacebook
import com.valdaria.wmsdk.auth.entity.AuthGoogle
import com.valdaria.wmsdk.auth.entity.AuthGuest
import com.valdaria.wmsdk.auth.entity.AuthKakao
import com.valdaria.wmsdk.auth.entity.AuthLine
import com.valdaria.wmsdk.auth.entity.AuthPlatform
import com.valdaria.wmsdk.auth.entity.AuthSteam
import com.valdaria.wmsdk.auth.entity.AuthUser
import com.valdaria.wmsdk.auth.view.CaptchaActivity
import com.valdaria.wmsdk.auth.view.LoginActivity
import com.valdaria.wmsdk.auth.view.TransferDataActivity
import com.valdaria.wmsdk.auth.view.device.DeviceRegistrationActivity
import com.valdaria.wmsdk.auth.view.kws.KWSPopupActivity
import com.valdaria.wmsdk.auth.view.kws.KwsBirthdatePopupActivity
import com.valdaria.wmsdk.core.base.CoreManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.base.WMSDKCore.ResultCode
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException

class AuthManager {
    /**
     * Set only by initSdk once the core SDK reports ready; until then
     * checkPrepareCoreSdkAndAuthSdk rejects every call with NotPrepared.
     */
    private var isSdkInitialized: Boolean = false
    /**
     * Current session user; logout clears this object in place, and isLoggined and getMyProfile
     * read its isValid.
     */
    private var authUser: AuthUser = AuthUser()
    /**
     * Assigned in initSdk on the line before isSdkInitialized becomes true, so code that passes
     * the prepare check always finds it set; hasGuestId and getSavedPlatformType read it without
     * that check.
     */
    internal lateinit var applicationContext: Context
    /**
     * Callback of whichever login call started the login screen; invoked from the IDP_LOGIN result
     * branch, from idpLoginOnActivityResult and from the transfer-data callback, and never
     * cleared, so a later login overwrites it.
     */
    private var idpLoginCompletion: ((code: Int, data: String) -> Unit)? = null
    /**
     * Set by totpLogin just before CaptchaActivity opens and read only by the TOTP result branch.
     */
    private var totpLoginOnActivityResultCompletion: ((code: Int, data: String) -> Unit)? = null
    /**
     * Set by showParentConsentPopup only after all its checks pass, and read by the KWS result
     * branch.
     */
    private var kwsOnActivityResultCompletion: ((code: Int, data: String) -> Unit)? = null
    /**
     * Set by getBirthdateInfo and cleared by the BIRTHDATE result branch after one use.
     */
    private var kwsBirthdateActivityResultCompletion: ((code: Int, data: String) -> Unit)? = null
    /**
     * Set by weplatLogin and cleared after one use by the TRANSFER_DATA result branch.
     */
    private var transferDataResultCompletion: ((code: Int, data: String) -> Unit)? = null
    /**
     * Host activity used to start screens and to read preferences; initSdk, the no-type login and
     * idpLogin each replace it with the activity they are given.
     */
    private var activity: Activity? = null
    /**
     * Provider object of the last provider login or link; onActivityResult passes any unrecognised
     * request code to it when it is Facebook or Line.
     */
    private var targetLoginAuthBase: AuthBase? = null
    private val MESSAGE_CHECK_AUTO_LOGIN_SUCCESS = dc.ʒˍɒȎ(-568404937)
    /**
     * Sent with the prepare error code by showParentConsentPopup, showDeviceRegistrationPopup and
     * getDeviceSecurityStatus in place of the check's own message.
     */
    private val MESSAGE_INIT_AUTH_SDK_FIRST = dc.ʒˍɒȎ(-568404585)
    /**
     * Message paired with NotYetLoggedIn by the two device-security methods.
     */
    private val MESSAGE_NOT_LOGGED_IN = dc.`_͎̒__`(2096993323)

    companion object {
        // Each screen this class opens gets its own code from 100000 to 100004, so the single when
        // in onActivityResult can route results; any other code goes to its else branch.
        const val REQUEST_CODE_IDP_LOGIN: Int = 100000
        const val REQUEST_CODE_TOTP_LOGIN = 100001
        const val REQUEST_CODE_KWS = 100002
        const val REQUEST_CODE_TRANSFER_DATA = 100003
        const val REQUEST_CODE_BIRTHDATE = 100004

        // Built once on first access; Kotlin's default lazy mode synchronizes that first creation,
        // so every caller shares one AuthManager.
        @JvmStatic
        val instance: AuthManager by lazy {
            AuthManager()
        }

        // The Java-style form that Kotlin callers use; Java gets getInstance() from instance.
        @JvmName("instanceOf")
        fun getInstance(): AuthManager = instance

    }

    /**
     * Returns the same object as authUser, so callers see changes made later by logout or
     * unregister.
     */
    val user: AuthUser get() = authUser

    /**
     * Null until initSdk or a login call has stored an activity.
     */
    val context: Context? get() = activity
    /**
     * True when AuthPlatform finds a non-empty guest id in local storage; it does not check
     * whether that guest is signed in.
     */
    internal fun hasGuestId(): Boolean {
        val userId = AuthPlatform(applicationContext).getLocalDataGuestId()
        return userId.isNotEmpty()
    }


    /**
     * Set by showDeviceRegistrationPopup and consumed once in onDeviceRegistrationResult.
     */
    private var deviceRegistrationResultCompletion: ((code: Int, data: String) -> Unit)? = null
    /**
     * Starts as a Failure with code 0 and an empty message, and keeps the last result from
     * getDeviceSecurityStatus; only this class can assign it.
     */
    internal var deviceRegistrationStatusResult: DeviceRegistrationStatusResult = DeviceRegistrationStatusResult.Failure(0, "")
        private set

    /**
     * Appends the fixed build number "(277)" to the base version text.
     */
    val version: String get() = dc.Ɍ_ǌȓ(-301806128) + "(277)"

    internal val gameEnv: String
        get() {
            var gameEnvStr = ""
            // With no activity held yet, the empty string is returned without touching
            // preferences; a missing key also yields empty.
            val sharedPref = activity?.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE) ?: return gameEnvStr
            gameEnvStr = sharedPref.getString(dc.Ɍ_ǌȓ(-301806840), "") ?: ""
            return gameEnvStr
        }

    internal fun getHostUrl(service: RemoteApi.WeplatService): String {
        var hostUrl = ""
        // The service's weplatService value is the preference key, so each service has its own
        // stored host; the result is empty when no activity is held or no entry exists.
        hostUrl = activity?.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)?.getString(service.weplatService, "") ?: ""
        LogManager.instance.pushLog(dc.ʒˍɒȎ(-568395577) + hostUrl)
        return hostUrl
    }

    internal val appId: String
        get() {
            var appId = ""
            // Same pattern as gameEnv: empty before an activity is held or when the key is absent.
            val sharedPref = activity?.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE) ?: return appId
            appId = sharedPref.getString(dc.Ɏɒƌɍ(1589421908), "") ?: ""
            return appId
        }


    /**
     * Matches ignoring case, so "GOOGLE" and "google" both give AuthGoogle. Weplat, Totp, None and
     * unknown names give null, which callers report as NotSupportedPlatformType.
     */
    private fun createAuthBase(provider: String): AuthBase? {
        return when (provider.lowercase()) {
            PlatformType.Google.name.lowercase() -> AuthGoogle()
            PlatformType.Apple.name.lowercase() -> AuthApple()
            // Facebook and Steam come from getInstance, while the other providers get a new object
            // on each call.
            PlatformType.Facebook.name.lowercase() -> AuthFacebook.getInstance()
            PlatformType.Kakao.name.lowercase() -> AuthKakao()
            PlatformType.Line.name.lowercase() -> {
                // getMetaDataValue returns "" for a missing key and for a failed prepare check, so
                // either case turns into null here.
                val channelId = instance.getMetaDataValue(instance.applicationContext, dc.Ɍ_ǌȓ(-301798480))
                if (channelId.isEmpty()) {
                    LogManager.instance.pushLog("Line channelId is null or incorrect. Please check the configuration.")
                    null
                } else {
                    AuthLine(channelId = channelId)
                }
            }
            PlatformType.Steam.name.lowercase() -> AuthSteam.getInstance()
            PlatformType.Guest.name.lowercase() -> AuthGuest()
            else -> null
        }
    }


    /**
     * Kakao is set up only when the native app key meta-data is present. An origin value selects
     * the three-argument init, otherwise the two-argument one.
     */
    @Throws(PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
    private fun initKakaoSdk(activity: Activity) {
        val kakaoNativeAppKey = instance.getMetaDataValue(activity, dc.`_͎̒__`(2096988723))
        LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301796080) + kakaoNativeAppKey)
        if (kakaoNativeAppKey.isNotEmpty()) {
            LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1669915931))
            val kakaoSdkOrigin = instance.getMetaDataValue(activity, dc.ʒˍɒȎ(-568409465))
            LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301795464) + kakaoSdkOrigin)
            // An origin that is empty or the literal text "null" counts as absent and uses the
            // two-argument init.
            if (kakaoSdkOrigin.isEmpty() || kakaoSdkOrigin == "null") {
                LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1669916491) + kakaoNativeAppKey)
                KakaoSdk.init(activity.applicationContext, kakaoNativeAppKey)
            } else {
                LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1669916491) + kakaoNativeAppKey + dc.Ɏɒƌɍ(1588843356) + kakaoSdkOrigin)
                KakaoSdk.init(activity.applicationContext, kakaoNativeAppKey, kakaoSdkOrigin)
            }

        } else {
            LogManager.instance.pushLog(dc._Ɣɓɏ(-1254222342))
        }
    }

    /**
     * Checks run in order: core build type None, then a missing activity, then the init flag, and
     * the first failure returns NotPrepared with its own message. Because initSdk sets activity
     * and the flag together, the activity check fails only before initSdk.
     */
    private fun checkPrepareCoreSdkAndAuthSdk(): SdkResult {
        val coreInfo = CoreManager.instance.getSdkInfo()
        if (coreInfo.buildType == WMSDKCore.BuildType.None) {
            return SdkResult(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, dc.`ȍɎˏ̏`(-1669920075))
        }
        if (null == activity) {
            return SdkResult(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, dc.Ɍ_ǌȓ(-301799792))
        }
        if (!isSdkInitialized) {
            return SdkResult(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, dc.Ɏɒƌɍ(1588839028))
        }
        return SdkResult(Define.SDK_RESULT_SUCCESS, dc.`ˑȑ̑Ǝ`(1841967398))
    }

    /**
     * Works only for a signed-in user. It refreshes the TOTP-required flag, returns success at
     * once when verification is not required, and otherwise opens CaptchaActivity whose result
     * reaches completion through onActivityResult.
     */
    private fun totpLogin(activity: Activity, completion: (code: Int, data: String) -> Unit) {
        if (isLoggined()) {
            val platform = AuthPlatform(applicationContext)
            platform.updateTotpVerificationRequired { code, _ ->
                if (code == Define.SDK_RESULT_SUCCESS) {
                    if (authUser.isVerificationRequired) {
                        // user and authUser are the same object; without a verification URL the
                        // captcha screen has nothing to load, so NotPrepared is returned.
                        if (user.verificationWebViewUrl.isEmpty()) {
                            return@updateTotpVerificationRequired completion(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, "TOTP Web URL not found")
                        }
                        // Stored before the screen starts so the TOTP result branch can find it.
                        totpLoginOnActivityResultCompletion = completion
                        val intent = Intent(activity, CaptchaActivity::class.java).also {
                            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        }
                        activity.startActivityForResult(intent, REQUEST_CODE_TOTP_LOGIN)
                    } else {
                        return@updateTotpVerificationRequired completion(Define.SDK_RESULT_SUCCESS, "Already TOTP-authenticated user")
                    }
                } else {
                    // A failed refresh of the TOTP flag is reported as LoginError, whatever code
                    // the platform returned.
                    return@updateTotpVerificationRequired completion(
                        WMSDKAuth.ErrorCodeAuth.LoginError.code,
                        "Not logged in. TOTP authentication is only available when logged in."
                    )
                }
            }
        } else {
            completion(WMSDKAuth.ErrorCodeAuth.LoginError.code, dc.Ɏɒƌɍ(1588849004))
        }
    }


    /**
     * Reads the provider name cached at the last login and converts it to a PlatformType for
     * auto-login.
     */
    private fun getSavedPlatformType(): PlatformType {
        val sharedPref = applicationContext.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)
        val keyProvider = sharedPref.getString(AuthRepository.CachedKey.KeyProvider.key, "") ?: ""
        return WMSDKAuth.PlatformType.fromString(keyProvider)
    }


    /**
     * True only when both the access and the refresh token are empty; if either is present,
     * auto-login is attempted.
     */
    private fun isEmptyToken(): Boolean {
        val sharedPref = applicationContext.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)
        val accessToken = sharedPref.getString(AuthRepository.CachedKey.KeyAccessToken.key, "") ?: ""
        val refreshToken = sharedPref.getString(AuthRepository.CachedKey.KeyRefreshToken.key, "") ?: ""
        // Only whether each token is present is logged, never the token itself
        LogManager.instance.pushLog(dc.`ȍɎˏ̏`(-1669917299) + accessToken.isNotEmpty() + dc.`ʍȍ͏͔`(-176549695) + refreshToken.isNotEmpty())
        val data = JsonObject().also {
            it.addProperty(dc.`ʍȍ͏͔`(-177012095), accessToken.isNotEmpty())
            it.addProperty(dc._Ɣɓɏ(-1254273654), refreshToken.isNotEmpty())
        }
        sendDebugLog(dc.ʒˍɒȎ(-568406193), data)
        // Example: access token "" and refresh token present gives false, so isAutoLogin goes on
        // to the server call.
        return accessToken.isEmpty() && refreshToken.isEmpty()
    }


    /**
     * Weplat login goes through TransferDataActivity; its result comes back through the
     * TRANSFER_DATA branch and is forwarded to idpLoginCompletion.
     */
    private fun weplatLogin(activity: Activity) {
        // Set before the screen starts so the result branch always finds a callback to run and
        // then clear.
        transferDataResultCompletion = { code, data ->
            LogManager.instance.pushLog(dc.ʒˍɒȎ(-568396809) + code + dc.`_͎̒__`(2097013843) + data)

            JsonObject().also { json ->
                json.addProperty(dc.`ˑȑ̑Ǝ`(1841976310), dc.ʒˍɒȎ(-568394561))
                json.addProperty(dc.`ʍȍ͏͔`(-176704895), code)
                json.addProperty(dc.ʒˍɒȎ(-569034937), data)
                sendDebugLog(dc.`ʍȍ͏͔`(-176584095), json)
            }
            idpLoginCompletion?.invoke(code, data)
        }

        val intent = Intent(activity, TransferDataActivity::class.java).let {
            LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301808296))
            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            it
        }
        activity.startActivityForResult(intent, REQUEST_CODE_TRANSFER_DATA)
    }


    /**
     * Order matters: the activity, context and init flag are stored before initKakaoSdk, because
     * getMetaDataValue inside it runs the prepare check and would otherwise return "" and skip
     * Kakao. The declared exceptions are not raised by getMetaDataValue, which catches everything
     * itself.
     */
    @Throws(PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
    fun initSdk(activity: Activity, completion: (code: Int, data: String) -> Unit) {
        if (!CoreManager.instance.isInitSdk()) {
            completion(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, "ERROR: You need to initialize the Core SDK")
            return
        }
        LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588848364) + activity + ")")
        this.activity = activity
        applicationContext = activity.applicationContext
        isSdkInitialized = true
        // Calling initSdk again replaces the stored activity and runs the Kakao setup again.
        initKakaoSdk(activity)
        completion(ResultCode.Success.code, "Success")
    }

    fun link(activity: Activity, targetLinkPlatformType: PlatformType, completion: (code: Int, data: String) -> Unit) {
        // Linking is allowed only from a signed-in guest account, checked in that order after the
        // prepare check.
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code, sdkCheckStatusResult.data)
            return
        }
        // 링크는 게스트 계정이 로그인 한 상태에서만 사용할 수 있다.
        if (!isLoggined()) {
            completion(
                WMSDKAuth.ErrorCodeAuth.LoginError.code,
                "Not logged in. Link Guest is only available when guest account logged in."
            )
            return
        }
        // The stored provider is compared with lowercase "guest", so a user whose provider is
        // stored in another case is refused here.
        if (instance.user.provider != PlatformType.Guest.name.lowercase()) {
            completion(
                WMSDKAuth.ErrorCodeAuth.NotSupportedPlatformType.code,
                "Link Guest is only available when guest account logged in."
            )
            return
        }

        // A target such as Weplat or Totp gives null from createAuthBase and is reported as not
        // supported.
        val targetLinkAuthBase = createAuthBase(targetLinkPlatformType.name)
        if (targetLinkAuthBase != null) {
            linkIdp(activity, completion, targetLinkPlatformType, targetLinkAuthBase)
        } else {
            completion(WMSDKAuth.ErrorCodeAuth.NotSupportedPlatformType.code, "${targetLinkPlatformType.name} is not support platform type.")
        }
    }

    /**
     * Login without a type: if the entrance check passes and auto-login succeeds, it runs the
     * birthdate and age-consent steps; otherwise it opens LoginActivity, whose chosen provider
     * comes back through onActivityResult and runs the typed login.
     */
    fun login(activity: Activity, completion: (code: Int, data: String) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            val code = sdkCheckStatusResult.code
            val data = sdkCheckStatusResult.data
            LogManager.instance.pushLog(dc._Ɣɓɏ(-1254218910) + code + dc.Ɏɒƌɍ(1588610436) + data)
            completion(code, data)
            return
        }
        // Stored before the async chain because the birthdate and consent screens are opened from
        // this.activity, not from the parameter.
        this.activity = activity

        val platform = AuthPlatform(applicationContext)
        // Show Top Auth Entrance
        platform.isEnableEntrance { code, data ->
            if (code == Define.SDK_RESULT_SUCCESS) {
                // Check Auto Login
                isAutoLogin { code ->
                    if (code == Define.SDK_RESULT_SUCCESS) { // Auto Login Success
                        // Post Birthdate
                        if (authUser.kwsBirthdayRequired) {
                            // Birthdate is needed first, and the age-consent check runs only after
                            // the birthdate post succeeds.
                            getBirthdateInfo { birthCode, birthData ->
                                // 생년월일 post 성공했을 경우
                                if (birthCode == Define.SDK_RESULT_SUCCESS) {
                                    getKwsRequired { kwsCode, kwsData ->
                                        completion(kwsCode, kwsData)
                                    }
                                } else {
                                    completion(birthCode, birthData)
                                }
                            }
                        } else {
                            getKwsRequired { kwsCode, kwsData ->
                                completion(kwsCode, kwsData)
                            }
                        }
                        // Runs as soon as the steps above are started, before their callbacks
                        // finish.
                        LogManager.instance.pushLog("checkAuthLogin() -> $code")
                    } else { // Login Fail, Need Login Popup
                        // Kept so that idpLoginOnActivityResult or the transfer-data callback can
                        // answer this caller after the login screen closes.
                        idpLoginCompletion = completion
                        val intent = Intent(activity, LoginActivity::class.java)
                        LogManager.instance.pushLog("checkAuthLogin() -> startActivityForResult($REQUEST_CODE_IDP_LOGIN)")
                        activity.startActivityForResult(intent, REQUEST_CODE_IDP_LOGIN)
                    }
                }
            } else {
                completion(code, data)
            }
        }
    }

    /**
     * Typed login: Totp uses the captcha flow, and every other type runs idpLogin and then the
     * same birthdate and age-consent steps as the no-type login.
     */
    fun login(activity: Activity, loginType: PlatformType, completion: (code: Int, data: String) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code, sdkCheckStatusResult.data)
            return
        }
        when (loginType) {
            PlatformType.Totp -> {
                totpLogin(activity, completion)
            }

            else -> {
                // Success here can come from auto-login as well as from the provider, and both
                // continue into the age steps.
                idpLogin(activity, loginType) { code, data ->
                    // 연령인증 분기
                    if (code == Define.SDK_RESULT_SUCCESS) {
                        if (authUser.kwsBirthdayRequired) {
                            getBirthdateInfo { birthCode, birthData ->
                                LogManager.instance.pushLog("kws 로그인 birthdateCode: " + birthCode + dc.`ˑȑ̑Ǝ`(1841964782) + birthData)
                                // 생년월일 post 성공했을 경우
                                if (birthCode == Define.SDK_RESULT_SUCCESS) {
                                    getKwsRequired { kwsCode, kwsData ->
                                        completion(kwsCode, kwsData)
                                    }
                                } else {
                                    completion(birthCode, birthData)
                                }
                            }
                        } else {
                            getKwsRequired { kwsCode, kwsData ->
                                completion(kwsCode, kwsData)
                            }
                        }
                    } else {
                        // 메인 로그인 실패
                        completion(code, data)
                    }
                }
            }
        }
    }

    /**
     * Opens the birthdate web screen and posts the entered value. The stored callback posts it
     * with KwsRepository when the screen returns success, and logs out when the post fails.
     */
    private fun getBirthdateInfo(completion: (code: Int, data: String) -> Unit) {
        // Stored before the URL check, so it is in place when the BIRTHDATE result branch runs.
        kwsBirthdateActivityResultCompletion = { code, data ->
            LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176575479) + code)
            if (code == Define.SDK_RESULT_SUCCESS) {
                LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1841965838) + data)
                KwsRepository().postKWSBirthdate(data) { postResult ->
                    when (postResult) {
                        is PostKwsBirthdateResult.Success -> {
                            completion(Define.SDK_RESULT_SUCCESS, "Post Birthdate Success")
                        }
                        is PostKwsBirthdateResult.Failure -> {
                            logout()
                            completion(postResult.errorCode, postResult.message)
                        }
                    }
                }
            } else {
                completion(code, data)
            }
        }
        val birthdayRegUrl = authUser.kwsBirthdayRegUrl
        // Without a registration URL there is nothing to show, so NotPrepared is returned at once.
        if (birthdayRegUrl.isEmpty()) {
            val errorCode = WMSDKAuth.ErrorCodeAuth.NotPrepared.code
            val errorData = dc.`ʍȍ͏͔`(-176574895)
            completion(errorCode, errorData)
            return
        }
        val intent = Intent(this.activity, KwsBirthdatePopupActivity::class.java).also { intent ->
            intent.putExtra(dc.`ʍȍ͏͔`(-176574599), birthdayRegUrl)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        // Uses the stored activity; when it is null no screen opens.
        activity?.startActivityForResult(intent, REQUEST_CODE_BIRTHDATE)
    }

    /**
     * Routes screen results by request code to the callback stored when that screen was opened. If
     * the prepare check fails, it returns without running any callback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            return
        }

        when (requestCode) {
            REQUEST_CODE_TOTP_LOGIN -> {
                // A result other than RESULT_OK is reported as CancelLogin, even when the screen
                // supplied a code.
                if (resultCode == Activity.RESULT_OK) {
                    val provider = data?.getStringExtra(dc.`ʍȍ͏͔`(-176581903))
                    // Only a result whose provider extra is the Totp provider name that the verification
                    // screens write reaches the completion. Any other RESULT_OK result is ignored.
                    if (data != null && provider == dc.`ʍȍ͏͔`(-176508823)) {
                        // Without a code extra the result defaults to LoginError.
                        totpLoginOnActivityResultCompletion?.let { completion ->
                            val code = data.getIntExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.LoginError.code)
                            val errorData = data.getStringExtra(dc.`_͎̒__`(2096997915)) ?: dc.`ˑȑ̑Ǝ`(1841957790)
                            completion(code, errorData)
                        }
                    }
                } else {
                    val code = WMSDKAuth.ErrorCodeAuth.CancelLogin.code
                    val errorMsg = "CancelLogin"
                    totpLoginOnActivityResultCompletion?.invoke(code, errorMsg)
                }
            }

            // A missing intent or missing code extra becomes InvalidResponseData, and any result
            // other than RESULT_OK becomes CancelLogin.
            REQUEST_CODE_KWS -> {
                val code = if (null != data) {
                    data.getIntExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code)
                } else {
                    WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code
                }

                val msg = if (null != data) {
                    data.getStringExtra(dc.`_͎̒__`(2096997915)) ?: dc.`ˑȑ̑Ǝ`(1841957790)
                } else {
                    dc.`ˑȑ̑Ǝ`(1841957790)
                }

                when (resultCode) {
                    Activity.RESULT_OK -> {
                        kwsOnActivityResultCompletion?.invoke(code, msg)
                    }
                    else -> {
                        kwsOnActivityResultCompletion?.invoke(WMSDKAuth.ErrorCodeAuth.CancelLogin.code, "Parental Consent Cancelled")
                    }
                }
            }

            // Same shape as the KWS branch, but the callback is cleared after one use so a
            // repeated result does nothing.
            REQUEST_CODE_TRANSFER_DATA -> {
                LogManager.instance.pushLog(dc.`_͎̒__`(2096997611) + requestCode + ", resultCode: $resultCode, data: $data")
                val (code, msg) = when (resultCode) {
                    Activity.RESULT_OK -> {
                        val code = data?.getIntExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code) ?: WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code
                        val msg = data?.getStringExtra(dc.`_͎̒__`(2096997915)) ?: dc.`ˑȑ̑Ǝ`(1841957790)
                        code to msg
                    }

                    else -> {
                        WMSDKAuth.ErrorCodeAuth.CancelLogin.code to dc._Ɣɓɏ(-1254211950)
                    }
                }
                LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176580967) + code + ", data: $data")
                transferDataResultCompletion?.invoke(code, msg)
                transferDataResultCompletion = null
            }

            // RESULT_OK passes the screen's code and message on, so getBirthdateInfo posts only
            // when that code is success.
            REQUEST_CODE_BIRTHDATE -> {
                val (code, msg) = when (resultCode) {
                    Activity.RESULT_OK -> {
                        val resCode = data?.getIntExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code) ?: WMSDKAuth.ErrorCodeAuth.InvalidResponseData.code
                        val resMsg = data?.getStringExtra(dc.`_͎̒__`(2096997915)) ?: dc.`ˑȑ̑Ǝ`(1841957790)
                        resCode to resMsg
                    }

                    else -> {
                        LogManager.instance.pushLog("REQUEST_CODE_BIRTHDATE resultCode : $resultCode")
                        (WMSDKAuth.ErrorCodeAuth.CancelLogin.code to "REQUEST_CODE_BIRTHDATE WebView Cancelled")
                    }
                }

                kwsBirthdateActivityResultCompletion?.invoke(code, msg)
                // Cleared so the callback set by getBirthdateInfo runs only once.
                kwsBirthdateActivityResultCompletion = null
            }
            // RESULT_OK carries the provider the user picked on LoginActivity; a CancelLogin code
            // in the extras is passed back unchanged.
            REQUEST_CODE_IDP_LOGIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent gives a null code, which is not equal to CancelLogin, so it
                    // goes to the provider branch.
                    val code = data?.getIntExtra(dc.`ȍɎˏ̏`(-1669906867), WMSDKAuth.ErrorCodeAuth.LoginError.code)
                    val errorData = data?.getStringExtra(dc.`_͎̒__`(2096997915)) ?: dc.`ˑȑ̑Ǝ`(1841957790)
                    val provider = data?.getStringExtra(dc.`ʍȍ͏͔`(-176581903))

                    if (code == WMSDKAuth.ErrorCodeAuth.CancelLogin.code) {
                        idpLoginCompletion?.invoke(WMSDKAuth.ErrorCodeAuth.CancelLogin.code, errorData)
                    } else {
                        // Names are matched to the enum exactly, with case, unlike createAuthBase;
                        // an unknown name or a missing provider runs no callback.
                        if (provider != null) {
                            activity?.let { activity ->
                                when (provider) {
                                    PlatformType.Google.name -> idpLoginOnActivityResult(PlatformType.Google)
                                    PlatformType.Facebook.name -> idpLoginOnActivityResult(PlatformType.Facebook)
                                    PlatformType.Apple.name -> idpLoginOnActivityResult(PlatformType.Apple)
                                    PlatformType.Steam.name -> idpLoginOnActivityResult(PlatformType.Steam)
                                    PlatformType.Guest.name -> idpLoginOnActivityResult(PlatformType.Guest)
                                    PlatformType.Kakao.name -> idpLoginOnActivityResult(PlatformType.Kakao)
                                    PlatformType.Line.name -> idpLoginOnActivityResult(PlatformType.Line)
                                    // Weplat has no provider object and goes through the
                                    // transfer-data screen instead.
                                    PlatformType.Weplat.name -> weplatLogin(activity)
                                    else -> {}
                                }
                            } ?: run {
                                idpLoginCompletion?.invoke(WMSDKAuth.ErrorCodeAuth.LoginError.code, "context is null")
                            }
                        }
                    }
                } else {
                    // The user leaving the login screen is reported as CancelLogin.
                    idpLoginCompletion?.invoke(WMSDKAuth.ErrorCodeAuth.CancelLogin.code, "CancelLogin")
                }
            }

            else -> {
                // Every PlatformType and null are listed, but only Facebook and Line objects
                // receive the other request codes.
                when (targetLoginAuthBase?.provider) {
                    PlatformType.Facebook, PlatformType.Line -> {
                        targetLoginAuthBase?.onActivityResult(requestCode, resultCode, data)
                    }

                    PlatformType.Google,
                    PlatformType.Apple,
                    PlatformType.Kakao,
                    PlatformType.Weplat,
                    PlatformType.Guest,
                    PlatformType.Steam,
                    PlatformType.Totp,
                    PlatformType.None,
                    null -> {
                    }

                }
            }
        }
    }

    /**
     * Runs the full typed login for the provider chosen on LoginActivity, sends a debug log and
     * returns the result to the caller of the no-type login. Callers reach it only inside
     * activity?.let, so the non-null assertion holds.
     */
    private fun idpLoginOnActivityResult(providerType: PlatformType) {
        instance.login(activity!!, providerType) { code, data ->
            JsonObject().also { json ->
                json.addProperty(dc.`ˑȑ̑Ǝ`(1841976310), providerType.name)
                json.addProperty(dc.`ʍȍ͏͔`(-176704895), code)
                json.addProperty(dc.ʒˍɒȎ(-569034937), data)
                sendDebugLog("AuthManager.onActivityResult()", json)
            }
            idpLoginCompletion?.invoke(code, data)
        }
    }

    /**
     * When the requested type matches the cached provider, stored tokens are tried first; the
     * provider's own login runs only if auto-login fails or the types differ.
     */
    private fun idpLogin(activity: Activity, type: PlatformType, completion: (code: Int, data: String) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code, sdkCheckStatusResult.data)
            return
        }
        this.activity = activity
        val authBase = createAuthBase(type.name)
        if (null == authBase) {
            val errorMessage = dc.Ɍ_ǌȓ(-301796952) + type
            LogManager.instance.pushLog(errorMessage)
            completion(WMSDKAuth.ErrorCodeAuth.NotSupportedPlatformType.code, errorMessage)
            return
        }
        // The cached name is lowercased like type.name, so "Google" and "google" match. Example:
        // cached "google", request Google, valid tokens give "Success Auto Login" with no UI.
        val savedProvider = applicationContext.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)?.getString(AuthRepository.CachedKey.KeyProvider.key, "")?.lowercase()
        if (savedProvider == type.name.lowercase()) {
            isAutoLogin { code ->
                if (code == Define.SDK_RESULT_SUCCESS) {
                    completion(code, "Success Auto Login")
                } else {
                    // Set just before provider login so activity results for Facebook or Line
                    // reach this object.
                    targetLoginAuthBase = authBase
                    authBase.login(activity) { result ->
                        completion(result.code, result.data)
                    }
                }
            }
        } else {
            targetLoginAuthBase = authBase
            authBase.login(activity) { result ->
                completion(result.code, result.data)
            }
        }
    }


    /**
     * Without any stored token it returns InvalidAccessToken without calling the server; otherwise
     * only the autoLogin code is passed on, and its data is just logged.
     */
    private fun isAutoLogin(completion: (code: Int) -> Unit) {
        if (isEmptyToken()) {
            return completion(WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.code)
        }
        AuthPlatform(applicationContext).autoLogin(getSavedPlatformType()) { code, data ->
            LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588843172) + code + dc.Ɏɒƌɍ(1588610436) + data)
            completion(code)
        }
    }

    /**
     * Does nothing unless the SDK is prepared and a user is signed in. It signs out of the
     * provider first, then clears the user and stored tokens.
     */
    fun logout() {
        if (checkPrepareCoreSdkAndAuthSdk().code != Define.SDK_RESULT_SUCCESS || !isLoggined()) {
            return
        }
        // A fresh provider object is made from the stored name; if none matches, the provider step
        // is skipped and local data is still cleared.
        createAuthBase(authUser.provider).let { authBase ->
            LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301805808) + authBase)
            authBase?.logout()
        }

        authUser.clear()
        AuthPlatform(applicationContext).clearAccessTokenData()
    }

    /**
     * Needs a signed-in user; when the server accepts, the user is marked as quit and logged out,
     * and the code is returned either way.
     */
    fun unregister(completion: (code: Int) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }
        // 로그인이 안되어있으면 로그인먼저 해주세요.
        if (!isLoggined()) {
            completion(WMSDKAuth.ErrorCodeAuth.NotYetLoggedIn.code)
            return
        }
        val platform = AuthPlatform(applicationContext)
        platform.unregister { code, data ->
            LogManager.instance.pushLog(dc.`ˑȑ̑Ǝ`(1841962854) + code + dc.Ɏɒƌɍ(1588610436) + data)
            if (code == ResultCode.Success.code) {
                authUser.isQuit = true
                logout()
            }
            completion(code)
        }
    }

    /**
     * Clears the quit flag on success but keeps the session signed in.
     */
    fun cancelUnregister(completion: (code: Int) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }
        // 로그인이 안되어있으면 로그인먼저 해주세요.
        if (!isLoggined()) {
            completion(WMSDKAuth.ErrorCodeAuth.NotYetLoggedIn.code)
            return
        }
        val platform = AuthPlatform(applicationContext)
        platform.cancelUnregister { code, data ->
            LogManager.instance.pushLog(dc.`ʍȍ͏͔`(-176578159) + code + dc.Ɏɒƌɍ(1588610436) + data)
            if (code == ResultCode.Success.code) {
                authUser.isQuit = false
            }
            completion(code)
        }
    }

    /**
     * Works like isAutoLogin but runs the prepare check first and logs the context and the saved
     * platform type; it does not change the stored activity.
     */
    fun checkAutoLogin(completion: (code: Int) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }
        val context = instance.context
        LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301807120) + context + " ")
        if (isEmptyToken()) {
            completion(WMSDKAuth.ErrorCodeAuth.InvalidAccessToken.code)
            return
        }

        val platformType = getSavedPlatformType()
        LogManager.instance.pushLog(dc.Ɍ_ǌȓ(-301807080) + platformType)
        val platform = AuthPlatform(applicationContext)

        // Only the code reaches the caller; data is written to the log.
        platform.autoLogin(platformType) { code, data ->
            LogManager.instance.pushLog(dc.Ɏɒƌɍ(1588842356) + code + dc.Ɏɒƌɍ(1588610436) + data)
            completion(code)
        }
    }

    /**
     * The parameter has the same name as the field, so the assignment below needs this. to store
     * it.
     */
    private fun linkIdp(activity: Activity, completion: (code: Int, data: String) -> Unit, type: PlatformType, targetLoginAuthBase: AuthBase) {
        // Stored so that activity results for Facebook or Line during linking reach this provider.
        this.targetLoginAuthBase = targetLoginAuthBase
        targetLoginAuthBase.link(activity) { result ->
            JsonObject().also { json ->
                json.addProperty(dc.`ˑȑ̑Ǝ`(1841976310), type.name)
                json.addProperty(dc.`ʍȍ͏͔`(-176704895), result.code)
                json.addProperty("data", result.data)
                sendDebugLog("AuthManager.link()", json)
            }
            completion(result.code, result.data)
        }
    }

    /**
     * 동의한경우는 true, 비동의한경우는 false.
     *
     * @return 약관에 동의하면 true 아니면 false.
     */
    fun isAgreedTerms(): Boolean {
        // False also comes from an unprepared SDK or no signed-in user, so false does not always
        // mean the user declined.
        if (checkPrepareCoreSdkAndAuthSdk().code != Define.SDK_RESULT_SUCCESS) {
            return false
        }
        if (!isLoggined()) {
            return false
        }
        return authUser.isAgreedTerms
    }

    fun agreeTerms(completion: (code: Int) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }
        // 로그인이되어있지 않으면 call 할 수 없다.
        if (!isLoggined()) {
            completion(WMSDKAuth.ErrorCodeAuth.NotYetLoggedIn.code)
            return
        }
        // Only the code is passed on; the platform's data is dropped.
        AuthPlatform(applicationContext).agreeTerms { code, _ ->
            completion(code)
        }
    }

    /**
     * Unlike agreeTerms, it does not require a signed-in user before calling the platform.
     */
    @Throws(JSONException::class)
    fun verityUserId(completion: (code: Int) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }
        AuthPlatform(applicationContext).verityUserId { code, _ ->
            completion(code)
        }
    }

    /**
     * Skips the prepare check and returns the stored token after a refresh if one is needed; any
     * refresh failure yields "", which is how callers can tell it failed.
     */
    fun getAccessToken(completion: (String) -> Unit) {
        val authTokenManager = AuthTokenManager.instance
        authTokenManager.refreshTokenIfNeeded { code, _ ->
            if (code == ResultCode.Success.code) {
                val accessToken = authTokenManager.getStoredAccessToken()
                completion(accessToken)
            } else {
                completion("")
            }
        }
    }

    /**
     * Requires only the prepare check, not a signed-in user, and returns just the platform's code.
     */
    fun extendAccessToken(completion: ((code: Int) -> Unit)) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }

        val platform = AuthPlatform(applicationContext)
        platform.extendAccessToken { code, _ ->
            completion(code)
        }
    }

    /**
     * Reads a value from the app's manifest meta-data. Non-string values are turned into text with
     * toString, so an integer 123 gives "123"; a missing key, an unprepared SDK or any exception
     * gives "".
     */
    fun getMetaDataValue(context: Context, key: String): String {
        if (checkPrepareCoreSdkAndAuthSdk().code != Define.SDK_RESULT_SUCCESS) {
            return ""
        }
        var value = ""
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData

            if (bundle != null) {
                LogManager.instance.pushLog("getMetaDataValue: key:$key")

                // Bundle.get returns null for a missing key, which toString turns into "null" and
                // the check below maps to "".
                value = bundle.get(key).toString()

                LogManager.instance.pushLog("getMetaDataValue: value: $value")

                if (value == "null") {
                    value = ""
                }
            }
        } catch (e: Exception) {
            LogManager.instance.pushLog(dc.`_͎̒__`(2097003075) + e.printStackTrace())
        }
        return value
    }

    /**
     * False before init as well as when signed out, because the prepare check runs first.
     */
    fun isLoggined(): Boolean {
        if (checkPrepareCoreSdkAndAuthSdk().code != Define.SDK_RESULT_SUCCESS) {
            return false
        }
        return authUser.isValid()
    }

    /**
     * Passes the live authUser object only when it is valid, and null in every other case,
     * including an unprepared SDK.
     */
    fun getMyProfile(completion: (user: AuthUser?) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(null)
            return
        }
        val user = this.user
        if (user.isValid()) {
            completion(user)
        } else {
            completion(null)
        }
    }

    /**
     * Checks, in order, readiness, sign-in, the consent URL, the stored auth URL and the stored
     * app id; each missing piece fails with its own message before anything is stored.
     */
    private fun showParentConsentPopup(url: String, kwsOnActivityResultCompletion: (code: Int, data: String) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            kwsOnActivityResultCompletion(sdkCheckStatusResult.code, MESSAGE_INIT_AUTH_SDK_FIRST)
            return
        }
        if (!isLoggined()) {
            kwsOnActivityResultCompletion(
                WMSDKAuth.ErrorCodeAuth.NotYetLoggedIn.code,
                "Not logged in. Parental Consent is only available when logged in."
            )
            return
        }

        if (url.isEmpty()) {
            kwsOnActivityResultCompletion(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, dc.Ɍ_ǌȓ(-301793456))
            return
        }

        // Both the auth URL and the app id come from the same preferences the rest of the class
        // reads.
        val authUrl = applicationContext.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)?.getString(dc.Ɍ_ǌȓ(-301425520), "") ?: ""

        if (authUrl.isEmpty()) {
            kwsOnActivityResultCompletion(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, dc.Ɍ_ǌȓ(-301809616))
            return
        }

        val appId = applicationContext.getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE)?.getString(dc.Ɏɒƌɍ(1589421908), "") ?: ""

        if (appId.isEmpty()) {
            kwsOnActivityResultCompletion(WMSDKAuth.ErrorCodeAuth.NotPrepared.code, dc.ʒˍɒȎ(-568396769))
            return
        }

        val intent = Intent(activity, KWSPopupActivity::class.java).also {
            it.putExtra(dc.Ɍ_ǌȓ(-301809408), url)
            it.putExtra("KWS_WEB_VIEW_INTENT_KEY_APP_ID", appId)
            it.putExtra("KWS_WEB_VIEW_INTENT_KEY_AUTH_URL", authUrl)
            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }

        // Stored only after all the checks, so a failed check leaves the earlier KWS callback in
        // place.
        this.kwsOnActivityResultCompletion = kwsOnActivityResultCompletion

        activity?.startActivityForResult(intent, REQUEST_CODE_KWS)
    }

    /**
     * Asks the server whether age consent blocks play. Available passes success; unavailable logs
     * out, shows a toast and returns LoginError; required opens the consent screen; a server
     * failure logs out.
     */
    private fun getKwsRequired(completion: (code: Int, data: String) -> Unit) {
        KwsRepository().getKwsRequired { result ->
            when (result) {
                is GetKwsRequiredResult.Success -> {
                    when {
                        result.kwsConsentStatus == GetKwsRequiredTypeDto.INGAME_AVAILABLE ->
                            completion(Define.SDK_RESULT_SUCCESS, GetKwsRequiredTypeDto.INGAME_AVAILABLE.toString())

                        result.kwsConsentStatus == GetKwsRequiredTypeDto.INGAME_UNAVAILABLE -> {
                            logout()
                            // The toast text comes from a context set to the core SDK's language,
                            // so it follows the SDK language instead of the device locale.
                            val locale = CoreManager.instance.getLanguage().createLocale()
                            val context: Context? = activity
                            val toastMessage = context?.setAppLocale(locale)?.getString(R.string.kws_warning_info) ?: ""
                            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
                            completion(WMSDKAuth.ErrorCodeAuth.LoginError.code, GetKwsRequiredTypeDto.INGAME_UNAVAILABLE.toString())
                        }

                        // A consent screen result other than success also logs the user out.
                        result.kwsConsentStatus == GetKwsRequiredTypeDto.KWS_REQUIRED ->
                            showParentConsentPopup(result.kwsUrl) { code, data ->
                                if (code == Define.SDK_RESULT_SUCCESS) {
                                    completion(code, data)
                                } else {
                                    logout()
                                    completion(code, data)
                                }
                            }
                    }
                }

                is GetKwsRequiredResult.Failure -> {
                    // Any failure to read the consent status ends the session.
                    logout()
                    completion(result.errorCode, result.message)
                }
            }
        }
    }

    /**
     * Needs a prepared SDK and a signed-in user; the platform's data is only logged.
     */
    @Throws(JSONException::class)
    fun setAgreementsStatus(agreementStatus: AgreementStatus, completion: (code: Int) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }

        // 로그인이되어있지 않으면 call 할 수 없다.
        if (!isLoggined()) {
            completion(WMSDKAuth.ErrorCodeAuth.NotYetLoggedIn.code)
            return
        }

        val platform = AuthPlatform(applicationContext)
        platform.setAgreementsStatus(agreementStatus) { code, data ->
            LogManager.instance.pushLog(dc._Ɣɓɏ(-1254223622) + code + dc.`_͎̒__`(2097013843) + data)
            completion(code)
        }
    }

    /**
     * Runs on the main dispatcher so it can be called from background callbacks; with no stored
     * activity no dialog appears and onClose is never called.
     */
    private fun showChargeback(onClose: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val contents = getLocalizedString(applicationContext, R.string.chargeback_title)
            val confirm = getLocalizedString(applicationContext, R.string.chargeback_button_ok)

            activity?.let { activity ->
                AlertDialog.Builder(activity).setMessage(contents).setPositiveButton(confirm) { di, _ ->
                    di.dismiss()
                    onClose()
                }.show()
            }
        }
    }

    /**
     * Needs a signed-in user. It opens the registration screen without a request code, so the
     * result comes back through onDeviceRegistrationResult, not onActivityResult.
     */
    fun showDeviceRegistrationPopup(activity: Activity, completion: (code: Int, data: String) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code, MESSAGE_INIT_AUTH_SDK_FIRST)
            return
        }

        if (!isLoggined()) {
            completion(WMSDKAuth.ErrorCodeAuth.NotYetLoggedIn.code, MESSAGE_NOT_LOGGED_IN)
            return
        }

        deviceRegistrationResultCompletion = completion
        val intent = Intent(activity, DeviceRegistrationActivity::class.java).also {
            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }
        activity.startActivity(intent)
    }

    /**
     * Stores the latest status, then maps each status type to a device-security code whose name is
     * also sent as the message.
     */
    fun getDeviceSecurityStatus(completion: (code: Int, data: String) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code, MESSAGE_INIT_AUTH_SDK_FIRST)
            return
        }

        if (!isLoggined()) {
            completion(WMSDKAuth.ErrorCodeAuth.NotYetLoggedIn.code, MESSAGE_NOT_LOGGED_IN)
            return
        }

        DeviceRegistrationRepository().getDeviceRegistrationStatus { result ->
            deviceRegistrationStatusResult = result
            // Example: NEED_ADD_DEVICE gives DeviceSecurityRequiredRegister with its name as the
            // message.
            when (result) {
                is DeviceRegistrationStatusResult.Success -> {
                    when (result.type) {
                        DeviceRegistrationStatusTypeDto.NEED_REG_SERVICE -> {
                            completion(WMSDKAuth.ErrorCodeAuth.DeviceSecurityNotRegistered.code, WMSDKAuth.ErrorCodeAuth.DeviceSecurityNotRegistered.name)
                        }
                        DeviceRegistrationStatusTypeDto.NEED_ADD_DEVICE -> {
                            completion(WMSDKAuth.ErrorCodeAuth.DeviceSecurityRequiredRegister.code, WMSDKAuth.ErrorCodeAuth.DeviceSecurityRequiredRegister.name)
                        }
                        DeviceRegistrationStatusTypeDto.ALREADY_REG -> {
                            completion(WMSDKAuth.ErrorCodeAuth.DeviceSecurityCompletedRegister.code, WMSDKAuth.ErrorCodeAuth.DeviceSecurityCompletedRegister.name)
                        }
                    }
                }

                is DeviceRegistrationStatusResult.Failure -> {
                    completion(result.errorCode, result.message)
                }
            }
        }
    }

    /**
     * Runs the callback stored by showDeviceRegistrationPopup once; a second call finds null and
     * does nothing.
     */
    internal fun onDeviceRegistrationResult(code: Int, data: String) {
        deviceRegistrationResultCompletion?.invoke(code, data)
        deviceRegistrationResultCompletion = null
    }

    /**
     * Requires only the prepare check, not a signed-in user, and passes back just the platform's
     * code.
     */
    @Throws(JSONException::class)
    fun otpLogin(completion: (code: Int) -> Unit) {
        val sdkCheckStatusResult = checkPrepareCoreSdkAndAuthSdk()
        if (sdkCheckStatusResult.code != Define.SDK_RESULT_SUCCESS) {
            completion(sdkCheckStatusResult.code)
            return
        }
        val platform = AuthPlatform(applicationContext)
        platform.otpLogin { code, _ ->
            completion(code)
        }
    }
}
