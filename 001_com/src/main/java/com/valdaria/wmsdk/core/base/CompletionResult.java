package com.valdaria.wmsdk.core.base;

/**
 * The answer of a NetworkManager.Builder request. Declared in Java so that Kotlin implementers may
 * take the success value as nullable or not.
 */
public interface CompletionResult<T> {
    void onSuccess(T value);

    void onError(CoreError error);
}
