/*
 * Holds the billing module's fixed values: a log type label and an enum that pairs each billing
 * error with an integer code.
 */
package com.valdaria.wmsdk.billing.base

import androidx.annotation.Keep

@Keep
class WMSDKBilling {

    companion object {
        const val LOG_SDK_TYPE = "BILLING"
    }

    /**
     * The codes are not contiguous: 2000 through 2013, then 2100 through 2103.
     */
    enum class ErrorCodeBilling(val code: Int) {
        NotPrepared(2000),
        Unknowned(2001),
        NotPossiblePayments(2002),
        TransactionFailed(2003),
        PurchaseItemCancelled(2004),
        InvalidProductId(2005),
        InvalidResponseData(2006),
        InvalidPaymentKey(2007),
        FailedConsume(2008),
        LoginForBillingCancelled(2009),
        LoginForBillingFail(2010),
        ItemAlreadyOwned(2011),
        NetworkError(2012),
        PendingTransaction(2013),
        InvalidClientId(2100),
        InvalidUserId(2101),
        NotSupportPlatform(2102),
        NotLinkedGooglePlayAccount(2103);
    }
}
