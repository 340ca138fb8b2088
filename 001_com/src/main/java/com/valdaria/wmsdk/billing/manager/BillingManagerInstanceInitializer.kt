/*
 * Supplies a function object that builds a new BillingManager on every call.
 */
package com.valdaria.wmsdk.billing.manager

internal object BillingManagerInstanceInitializer : () -> BillingManager {
    override fun invoke(): BillingManager {
        return BillingManager()
    }
}
