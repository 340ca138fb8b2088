/*
 * Adapts a completion function to the callback type, passing the RefundInfo array through
 * untouched.
 */
package com.valdaria.wmsdk.billing.manager

import com.valdaria.wmsdk.billing.entity.RefundInfo

class GetRefundUserInfoCallback(private val completion: (refundInfo: Array<RefundInfo>) -> Unit) : (Array<RefundInfo>) -> Unit {

    override fun invoke(refundInfo: Array<RefundInfo>) {
        completion(refundInfo)
    }

}
