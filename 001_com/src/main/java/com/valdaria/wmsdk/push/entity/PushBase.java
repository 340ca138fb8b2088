package com.valdaria.wmsdk.push.entity;

import callback.EventHandler;
import callback.StatusHandler;

/**
 * Push 서비스 class의 공통 Interface
 */
public interface PushBase {

    /**
     * Push service 초기화
     *
     * @param callback 초기화 callback
     */
    void initPush(StatusHandler callback);

    /**
     * Push token 요청
     *
     * @param callback push token 정보를 담은 callback
     */
    void requestPushToken(EventHandler callback);

    /**
     * Push token 등록
     *
     * @param callback token 등록 완료 callback
     */
    void registerPushToken(StatusHandler callback);
}
