package com.valdaria.wmsdk.push.plugin;

import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.annotation.Keep;

import com.valdaria.wmsdk.core.base.WMSDKCore;
import com.valdaria.wmsdk.core.log.LogManager;
import com.valdaria.wmsdk.push.base.WMSDKPush;
import com.valdaria.wmsdk.push.manager.PushManager;
import com.lanririo.Decoder;

import java.io.UnsupportedEncodingException;

import kotlin.Unit;

/**
 * Unreal, Unity를 통해 SDK의 method를 실행하기 위해 사용하는 class
 */
@Keep
public class PluginWrapper {
    /**
     * Unity, Unreal 메세지 전달을 위한 JNI callback
     *
     * @param tag     sdk api 종류
     * @param message 결과 메세지
     */
    public static native void callbackMessageUnreal(String tag, String message);

    /**
     * Push SDK 초기화
     */
    public static void initSdk(Activity activity) {

        LogManager.getInstance().pushLog(Decoder.decodeText(1842684494) + activity);
        String initTag = Decoder.decodeLabel(-301846760);

        if (activity == null) {
            callbackMessageUnreal(initTag, String.valueOf(WMSDKPush.ErrorCodePush.NotPrepared.getCode()));
            return;
        }

        final Application app = activity.getApplication();
        if(app == null) {
            callbackMessageUnreal(initTag, String.valueOf(WMSDKPush.ErrorCodePush.NotPrepared.getCode()));
            return;
        }

        LogManager.getInstance().pushLog(Decoder.decodeMessage(2095221803) + app);

        PushManager.getInstance().setDeepLinkListener(null); // 초기화 전에 DeepLink listener clear
        PushManager.getInstance().initSdk(activity, new Function1() {
            @Override
            public Object invoke(Object result) {
                invoke(((Number) result).intValue());
                return Unit.INSTANCE;
            }

            public void invoke(int statusCode) {
                if (statusCode == WMSDKCore.ResultCode.Success.ordinal()) {
                    LogManager.getInstance().pushLog(Decoder.decode(-177821599) + statusCode);
                    callbackMessageUnreal(Decoder.decode(-176677911), String.valueOf(statusCode));

                    // DeepLink 이벤트 등록
                    LogManager.getInstance().pushLog(Decoder.decodeMessage(2095226123));
                    PushManager.getInstance().setDeepLinkListener((uri) -> {
                        LogManager.getInstance().pushLog(Decoder.decodeTag(-1670903555) + uri);
                        callbackMessageUnreal(Decoder.decodeMessage(2095226635), uri);
                    });
                } else {
                    LogManager.getInstance().pushLog(Decoder.decodeText(1842689702) + statusCode);
                    callbackMessageUnreal(Decoder.decodeLabel(-301846760), String.valueOf(statusCode));
                }
            }
        });
    }

    /**
     * 현재 Push 허용 상태 확인
     */
    public static void isAllowPush() {
        LogManager.getInstance().pushLog(Decoder.decodeLabel(-300024888));
        PushManager.getInstance().isAllowPush(new Function1() {
            @Override
            public Object invoke(Object result) {
                invoke(((Boolean) result).booleanValue());
                return Unit.INSTANCE;
            }

            public void invoke(boolean isAllowPush) {
                LogManager.getInstance().pushLog(Decoder.decode(-177820559) + isAllowPush);
                callbackMessageUnreal(Decoder.decodeValue(-570303737), String.valueOf(isAllowPush));
            }
        });
    }

    /**
     * 현재 push token 조회 후 결과 전달
     */
    public static void getPushToken() {
        String token = PushManager.getInstance().getPushToken();
        LogManager.getInstance().pushLog(Decoder.decodeText(1842684870) + token);
        callbackMessageUnreal(Decoder.decodeLabel(-300025520), token);
    }

    /**
     * Push 허용 상태 설정
     *
     * @param isAllowPush  notification 허용 설정 on/off
     * @param isAllowNight 밤 시간 notification 허용 설정 on/off
     * @throws UnsupportedEncodingException 인코딩 오류
     */
    public static void setPushStatus(Boolean isAllowPush, Boolean isAllowNight) throws UnsupportedEncodingException {
        LogManager.getInstance().pushLog(Decoder.decodeName(1588384892) + isAllowPush + Decoder.decodeName(1588390732) + isAllowNight);
        PushManager.getInstance().setPushStatus(isAllowPush, isAllowNight, new Function1() {
            @Override
            public Object invoke(Object result) {
                invoke(((Number) result).intValue());
                return Unit.INSTANCE;
            }

            public void invoke(int statusCode) {
                if (statusCode == WMSDKCore.ResultCode.Success.ordinal()) {
                    LogManager.getInstance().pushLog(Decoder.decodeName(1588386628) + statusCode);
                    callbackMessageUnreal(Decoder.decodeTag(-1670898403), String.valueOf(statusCode));
                } else {
                    LogManager.getInstance().pushLog(Decoder.decodeText(1842686222) + statusCode);
                    callbackMessageUnreal(Decoder.decodeLabel(-300026640), String.valueOf(statusCode));
                }
            }
        });
    }

    /**
     * 현재 Push Setting 값 확인
     *
     * @throws UnsupportedEncodingException 인코딩 오류
     */
    public static void getPushStatus() throws UnsupportedEncodingException {
        LogManager.getInstance().pushLog(Decoder.decode(-177818159));
        PushManager.getInstance().getPushStatus(new Function1() {
            @Override
            public Object invoke(Object result) {
                invoke(result.toString());
                return Unit.INSTANCE;
            }

            public void invoke(String resultCode) {
                LogManager.getInstance().pushLog(Decoder.decode(-177817663) + resultCode);
                callbackMessageUnreal(Decoder.decode(-177818551), resultCode);
            }
        });
    }

    /**
     * 알림 설정 팝업을 노출합니다.
     */
    public static void showNotificationSettingPopup() {
        PushManager.getInstance().showNotificationSettingPopup();
        callbackMessageUnreal(Decoder.decodeLabel(-300040040), null);
    }

    /**
     * push topic 구독 추가
     *
     * @param topic topic 명칭
     */
    public static void subscribePushTopic(String topic) {
        LogManager.getInstance().pushLog(Decoder.decode(-177831111) + topic);
        PushManager.getInstance().subscribePushTopic(topic);
    }

    /**
     * push topic 구독 해지
     *
     * @param topic topic 명칭
     */
    public static void unsubscribePushTopic(String topic) {
        LogManager.getInstance().pushLog(Decoder.decode(-177831463) + topic);
        PushManager.getInstance().unsubscribePushTopic(topic);
    }

    /**
     * newIntent 수신시 PushManager로 전달
     */
    public static void onNewIntent(Intent intent) {
        LogManager.getInstance().pushLog(Decoder.decodeMessage(2095221323) + intent);

        if (intent == null) return;

        LogManager.getInstance().pushLog(Decoder.decodeTag(-1670901083));
        PushManager.getInstance().onNewIntent(intent);
    }
}
