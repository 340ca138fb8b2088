package com.valdaria.wmsdk.billing.entity;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Billing store base interface
 */
public interface BillingStoreBase
{
    /**
     * Initialize the billing module
     */
    void initBilling();

    /**
     * Get the information of the item
     *
     * @param productId Product id
     * @param listener  Listener to get the information of the item
     */
    void getItemInfo(String productId, Function1<ProductInfo, Unit> listener);

    /**
     * Purchase an item
     *
     * @param productId Product id
     * @param listener  Listener to get the result of the purchase
     */
    void purchaseItem(String productId, Function2<Integer, PurchaseInfo, Unit> listener);

    /**
     * Restore an item
     *
     * @param userID   Unique user id at game side
     * @param callback Callback to get the result of the restore
     */
    void restoreItem(String userID, Function1<List<PurchaseInfo>, Unit> callback);

    /**
     * Consume an item
     *
     * @param purchaseToken Purchase token
     * @param callback      Callback to get the result of the consume
     */
    void consume(String purchaseToken, Function1<Integer, Unit> callback);

    /**
     * Consume an item async
     *
     * @param purchaseToken Purchase token
     */
    Flow<Integer> consumeAsync(String purchaseToken);
}
