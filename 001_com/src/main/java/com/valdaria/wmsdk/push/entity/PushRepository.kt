/*
 * Drives push registration on the Firebase client. registerPushToken chains three asynchronous
 * steps: checkRuntimePermission, the FirebaseMessaging token request, and
 * PushPlatform.sendPushToken. It then calls completion with the platform's code and the token, or
 * with InvalidPushToken and an empty token when Firebase returns none. initPush only delegates to
 * registerPushToken, and topic subscribe and unsubscribe report their outcome only to the log.
 */
package com.valdaria.wmsdk.push.entity

import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.valdaria.wmsdk.push.base.WMSDKPush
import com.valdaria.wmsdk.push.manager.PushManager
import com.lanririo.dc

class PushRepository : PushBase {

    /**
     * Reports Success on every path that calls back, including a denied or still-pending request.
     * On API 33+ with no activity no permission is requested and Success is reported.
     */
    private fun checkRuntimePermission(permissionResult: (Int) -> Unit) {
        // getActivity may return null, and then no permission dialog can be shown.
        val activity = PushManager.instance.getActivity()
        // Android API 33 이상에서의 동적 퍼미션 처리
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (activity != null) {
                val permissionName = dc.`ʒ_͏ƌ`(-803369195)
                val permissionCheckResult: Int = ContextCompat.checkSelfPermission(activity, permissionName)

                // 이미 허용되었다면, Success
                if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                    LogManager.getInstance()
                        .pushLog(dc.`ʒ_͏ƌ`(-803369507))
                    permissionResult(WMSDKCore.ResultCode.Success.ordinal)
                } else { // 권한이 없는 경우
                    // 사용자가 이전에 권한을 거부한 적이 있는 경우
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
                        LogManager.getInstance()
                            .pushLog(dc.`ˏ͔͑Ɏ`(108818647))
                        permissionResult(WMSDKCore.ResultCode.Success.ordinal)
                    } else {
                        // 권한 허용 창 바로 표출
                        LogManager.getInstance()
                            .pushLog(dc.`ǒɎɍɔ`(-2033095548))
                        // requestPermissions only shows the system dialog. The user's answer goes
                        // to the activity's onRequestPermissionsResult under
                        // PERMISSION_POPUP_REQUEST_CODE, not to this callback, which runs right
                        // away.
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(permissionName),
                            PushRepository.PERMISSION_POPUP_REQUEST_CODE
                        )
                        permissionResult(WMSDKCore.ResultCode.Success.ordinal)
                    }
                }
            } else {
                permissionResult(WMSDKCore.ResultCode.Success.ordinal)
            }
        } else { // Android API 33 미만의 경우, 권한 없이도 가능
            LogManager.getInstance()
                .pushLog(dc.`ʒ_͏ƌ`(-803367131))
            permissionResult(WMSDKCore.ResultCode.Success.ordinal)
        }
    }

    /**
     * 푸시 enable
     */
    override fun initPush(completion: (Int, String) -> Unit) {
        LogManager.getInstance()
            .pushLog(dc.`ɒɏ̎ʌ`(1515002931))
        registerPushToken(completion)

    }

    /**
     * 푸시 토큰 처리하기
     */
    override fun registerPushToken(completion: (Int, String) -> Unit) {
        LogManager.getInstance()
            .pushLog(dc.`ʒ_͏ƌ`(-803365771))

        // Each step runs inside the callback of the previous one, and every branch reaches
        // completion once, either at a failure or after the server reply.
        checkRuntimePermission { code: Int ->
            if (code != WMSDKCore.ResultCode.Success.ordinal) {
                LogManager.getInstance()
                    .pushLog("${dc.`ǒɎɍɔ`(-2033097580)}$code FAIL")
                completion(WMSDKPush.ErrorCodePush.NotAllowPermission.code, "")
            } else {
                requestPushToken { token: String ->
                    LogManager.getInstance().pushLog("${dc.`ɔɍǏʏ`(912280512)}$token")

                    // requestPushToken passes an empty string when the Firebase task fails, so
                    // this branch covers a failed token fetch.
                    if (token.isEmpty()) {
                        LogManager.getInstance().pushLog(dc.`ˏ͔͑Ɏ`(108820711))
                        completion(WMSDKPush.ErrorCodePush.InvalidPushToken.code, "")
                    } else {
                        // A new PushPlatform is made for each call, and its result code is
                        // forwarded unchanged together with the token.
                        PushPlatform().sendPushToken(token) { setCode ->
                            LogManager.getInstance()
                                .pushLog("${dc.`ǒɎɍɔ`(-2033098092)}$setCode")

                            completion(setCode, token)
                        }
                    }
                }
            }
        }
    }

    /**
     * @fun 파이어베이스에서 디바이스 토큰 발행
     */
    override fun requestPushToken(callback: (String) -> Unit) {
        LogManager.getInstance()
            .pushLog(dc.`ʒ_͏ƌ`(-803366043))
        // The listener runs after the Firebase task completes, on the main thread unless an
        // executor is given, so callback does not run before this method returns.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    callback("")
                } else {
                    LogManager.getInstance()
                        .pushLog(dc.`ɒɏ̎ʌ`(1515000915))
                    callback(task.result) // 'result'는 여기서 최종 토큰값
                }
            }
    }

    /**
     * Fire-and-forget: the caller gets no result, and success or failure only decides which
     * message is logged together with the topic.
     */
    fun subscribeTopic(topic: String) {
        LogManager.getInstance()
            .pushLog("${dc.`_̍_̓_`(-741789863)}$topic")

        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener { task ->
                var msg: String =
                    dc.`ǒɎɍɔ`(-2033093100) + topic
                if (!task.isSuccessful) {
                    msg =
                        dc.`ʒ_͏ƌ`(-803368667) + topic
                }
                LogManager.getInstance().pushLog(msg)
            }
    }

    /**
     * Works like subscribeTopic but writes no log line before the request.
     */
    fun unsubscribeTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            .addOnCompleteListener { task ->
                var msg: String =
                    dc.`ǒɎɍɔ`(-2033091684) + topic
                if (!task.isSuccessful) {
                    msg =
                        dc.`ɒɏ̎ʌ`(1515003779) + topic
                }
                LogManager.getInstance().pushLog(msg)
            }
    }

    /**
     * The request code identifies this class's permission dialog answer in the activity's
     * onRequestPermissionsResult.
     */
    companion object {
        //requestcode
        private const val PERMISSION_POPUP_REQUEST_CODE: Int = 2000
    }
}
