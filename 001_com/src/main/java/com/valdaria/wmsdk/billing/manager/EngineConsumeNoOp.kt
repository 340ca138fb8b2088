/*
 * A completion that discards both the result code and the payment key.
 */
package com.valdaria.wmsdk.billing.manager

internal val EngineConsumeNoOp: (Int, String?) -> Unit = { _, _ -> }
