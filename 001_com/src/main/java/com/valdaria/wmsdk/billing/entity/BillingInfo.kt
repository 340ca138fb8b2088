package com.valdaria.wmsdk.billing.entity

import com.valdaria.wmsdk.core.base.WMSDKCore
import com.lanririo.dc

class BillingInfo {

    var billingType : Int = WMSDKCore.StoreType.None.code
    var paymentKey : String = ""
    var receipt : String = ""
    var orderId : String = ""
    var purchaseTime : Long = 0L
    var productInfo : ProductInfo = ProductInfo()
    val purchaseList : ArrayList<PurchaseInfo> = ArrayList()

    /**
     * Resets for reuse; purchaseList is not emptied and productInfo is cleared, not replaced.
     */
    fun clear() {
        billingType = WMSDKCore.StoreType.None.code
        paymentKey = ""
        receipt = ""
        orderId = ""
        purchaseTime = 0L
        productInfo.clear()
    }

    /**
     * Only scalar fields are rendered; productInfo and purchaseList are omitted.
     */
    override fun toString() : String {
        return (
            dc.Ɍ_ǌȓ(-301748584) + billingType +
                    dc.`_͎̒__`(2096945515) + paymentKey +
                    dc.`ʍȍ͏͔`(-176622999) + receipt +
                    dc.`_͎̒__`(2096940907) + orderId +
                    dc._Ɣɓɏ(-1254137998) + purchaseTime +
                    dc.`ˑȑ̑Ǝ`(1842047110)
        ).trimMargin()
    }
}

// The Java accessor forms the stores call from Kotlin.
fun BillingInfo.getPaymentKey(): String = paymentKey
fun BillingInfo.setProductInfo(productInfo: ProductInfo) { this.productInfo = productInfo }
