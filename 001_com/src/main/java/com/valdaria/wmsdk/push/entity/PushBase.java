package com.valdaria.wmsdk.push.entity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Push 서비스 class의 공통 Interface
 */
public interface PushBase {

    /**
     * Push service 초기화
     *
     * @param callback 초기화 callback
     */
    void initPush(Function2<Integer, String, Unit> callback);

    /**
     * Push token 요청
     *
     * @param callback push token 정보를 담은 callback
     */
    void requestPushToken(Function1<String, Unit> callback);

    /**
     * Push token 등록
     *
     * @param callback token 등록 완료 callback
     */
    void registerPushToken(Function2<Integer, String, Unit> callback);
}
