package com.valdaria.wmsdk.billing.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Error code description
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Description {
    /**
     * Error code
     */
    int code();
    /**
     * Error code description
     */
    String value();
}
