/*
 * Wraps the Play Billing client for one activity: it connects, looks up a single product, launches
 * a purchase, restores and consumes purchases, and reports results through callbacks, a Flow and
 * debug logs. getItemInfo, through queryProductDetails, caches the ProductDetails that
 * purchaseItem later needs. purchaseItem stores its callback, and the purchase listener attached
 * in init delivers the outcome to it. setPurchases keeps the raw JSON of purchases already
 * delivered, so a repeated listener event for the same purchase is not reported twice; the consume
 * paths clear it together with the cached product. Most calls first open the connection through
 * startBillingClientConnection and continue inside its callback.
 */
package com.valdaria.wmsdk.billing.entity

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.JsonObject
import com.valdaria.wmsdk.billing.base.WMSDKBilling
import com.valdaria.wmsdk.billing.base.sendDebugLog
import com.valdaria.wmsdk.billing.base.showToast
import com.valdaria.wmsdk.billing.manager.BillingManager
import com.valdaria.wmsdk.core.base.WMSDKCore
import com.valdaria.wmsdk.core.log.LogManager
import com.lanririo.dc
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retryWhen
import org.json.JSONObject
import com.valdaria.wmsdk.billing.manager.getInstance

/**
 * Holds the activity that the client is built from, that toasts are shown on, and that billing
 * flows are launched against.
 */
internal class BillingStoreGoogle(private val activity: Activity): BillingStoreBase {
	/**
	 * Set by purchaseItem and not cleared after use, so each later update the listener receives
	 * goes to the most recent purchase callback; while it is null, the listener's reporting
	 * branches do nothing.
	 */
	private var requestPurchaseCompletion: ((Int, PurchaseInfo?) -> Unit)? = null

	/**
	 * Original JSON strings of purchases already reported as PURCHASED, checked by the listener
	 * before reporting. Cleared when purchaseItem starts and after each consume result.
	 */
	private val setPurchases = mutableSetOf<String>()
	private val billingClient: BillingClient
	/**
	 * Product found by the last successful queryProductDetails; purchaseItem fails with
	 * InvalidProductId while it is null. initBilling and the consume callbacks reset it.
	 */
	private var productDetails: ProductDetails? = null

	/**
	 * Receives every purchase update from the client, in three cases: OK with a list reports the
	 * first purchase; OK with a null list only refreshes the promotion list; any other code is
	 * mapped through convertResponseCode and reported. The first and third cases end the
	 * connection afterwards.
	 */
	private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
		LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669929523) + billingResult + dc.`Ɍ_ǌȓ`(-301792240))
		LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176664903) + billingResult + dc.`ˑȑ̑Ǝ`(1842075182) + purchases)

		if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
			requestPurchaseCompletion?.let { completion ->
				LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301789528) + purchases[0].originalJson)

				// Only the first purchase in the update is inspected. This collects matching
				// entries from setPurchases, so a non-empty result means it was already reported.
				// Example: a second event with the same originalJson finds one match and nothing
				// is passed on.
				var purchaseOriginalJsonList = mutableListOf<String>()
				for(purchaseJson in setPurchases) {
					if(purchaseJson == purchases[0].originalJson) {
						purchaseOriginalJsonList.add(purchaseJson)
					}
				}

				LogManager.getInstance().pushLog(dc.`_͎̒__`(2096916179) + purchaseOriginalJsonList)

				// 이미 처리된 구매는 다시 전달하지 않음
				if(purchaseOriginalJsonList.isEmpty()) {
					// PURCHASED and PENDING each get their own result code. Only PURCHASED is
					// recorded in setPurchases, so a pending purchase can still be reported as
					// purchased by a later update.
					when(purchases[0].purchaseState) {
						Purchase.PurchaseState.PURCHASED -> {
							LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254097246) + purchases[0].originalJson)

							// Recorded before the callback runs, so an update arriving during or
							// after the callback is treated as a duplicate.
							setPurchases.add(purchases[0].originalJson)

							val purchaseInfo = PurchaseInfo()
							purchaseInfo.setPurchaseToken(purchases[0].purchaseToken)
							// A null order id becomes an empty string, so the callback always
							// receives a non-null value.
							purchaseInfo.setOrderId(purchases[0].orderId ?: "")

							// Success is sent as the enum ordinal, while failures use the code
							// property of the billing error enum.
							completion(WMSDKCore.ResultCode.Success.ordinal, purchaseInfo)

							LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842073094) + setPurchases)
						}
						Purchase.PurchaseState.PENDING -> {
							completion(WMSDKBilling.ErrorCodeBilling.PendingTransaction.code, null)

							val debugLog = JsonObject().apply {
								addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
								addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
								add(dc.`ʒˍɒȎ`(-568378689), JsonObject().apply {
									addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
									addProperty(dc.`_Ɣɓɏ`(-1255137206), dc.`ȍɎˏ̏`(-1669923363))
									addProperty(dc.`Ɍ_ǌȓ`(-301788888), purchases[0].originalJson)
								})
							}
							sendDebugLog(dc.`_Ɣɓɏ`(-1254110390), debugLog)
						}
						else -> {
							// Covers every other state, such as UNSPECIFIED_STATE, which is
							// reported as Unknowned with a debug log.
							completion(WMSDKBilling.ErrorCodeBilling.Unknowned.code, null)

							val debugLog = JsonObject().apply {
								addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
								addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
								add(dc.`ʒˍɒȎ`(-568378689), JsonObject().apply {
									addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
									addProperty(dc.`_Ɣɓɏ`(-1255137206), dc.`ʍȍ͏͔`(-176663767))
									addProperty(dc.`Ɍ_ǌȓ`(-301788888), purchases[0].originalJson)
								})
							}
							sendDebugLog(dc.`_Ɣɓɏ`(-1254110390), debugLog)
						}
					}
				}
			}

			// Runs even when nothing was reported, because the purchase was a duplicate or no
			// callback was set.
			billingClient.endConnection()
		} else if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases == null) {
			// A fresh instance with its own client does the query. Its result is only logged here,
			// though getPromotionItems also refills the shared purchase list in BillingManager.
			val store = BillingStoreGoogle(activity)
			store.getPromotionItems { purchaseInfoList ->
				LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669928267) + purchaseInfoList)
			}
		} else {
			// Already owned is only logged here; it is still reported below, mapped to
			// ItemAlreadyOwned.
			if(billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
				LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568384585))
			}

			// Reported only when purchaseItem has set a callback; the connection is ended either
			// way.
			requestPurchaseCompletion?.let { completion ->
				completion(convertResponseCode(billingResult.responseCode).code, null)

				val debugLog = JsonObject().apply {
					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), dc.`_Ɣɓɏ`(-1254110390))
					add(dc.`ʒˍɒȎ`(-568378689), JsonObject().apply {
						addProperty(dc.`ȍɎˏ̏`(-1669936547), billingResult.responseCode)
					})
				}
				sendDebugLog(dc.`_Ɣɓɏ`(-1254110390), debugLog)
			}

			billingClient.endConnection()
		}
	}

	init {
		// The listener is attached at build time, so every purchase update of this client goes
		// through purchasesUpdatedListener. Pending one-time purchases are allowed, which makes
		// the PENDING branch reachable, and the client may reconnect on its own.
		billingClient = BillingClient.newBuilder(activity)
			.setListener(purchasesUpdatedListener)
			.enablePendingPurchases(
				PendingPurchasesParams.newBuilder()
					.enableOneTimeProducts()
					.build()
			)
			.enableAutoServiceReconnection()
			.build()
	}

	/**
	 * Starts a connection and passes Success.ordinal on an OK setup, otherwise the NotPrepared
	 * code. The same listener can also report a later disconnect, so completion may run a second
	 * time, with NotPrepared, after a success.
	 */
	private fun startBillingClientConnection(completion: (code:Int) -> Unit) {
		billingClient.startConnection(object : BillingClientStateListener {
			override fun onBillingSetupFinished(billingResult: BillingResult) {
				val code: Int
				if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
					LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842079582))
					code = WMSDKCore.ResultCode.Success.ordinal
				} else {
					LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842078814) + billingResult.responseCode + ", Play Billing Library version: $BILLING_LIB_VERSION")
					code = WMSDKBilling.ErrorCodeBilling.NotPrepared.code
				}
				completion(code)
			}
			override fun onBillingServiceDisconnected() {
				LogManager.getInstance().pushLog(dc.`ʒˍɒȎ`(-568389705))
				// Reports NotPrepared to the same completion used for setup, then sends a debug
				// log carrying that code.
				completion(WMSDKBilling.ErrorCodeBilling.NotPrepared.code)

				val method = dc.`Ɍ_ǌȓ`(-301778000)
				val debugLog = JsonObject().apply {
					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), method)
					addProperty(method, WMSDKBilling.ErrorCodeBilling.NotPrepared.code)
				}
				sendDebugLog(method, debugLog)
			}
		})
	}

	/**
	 * Asks for exactly one product by id, with the product type taken from dc, and takes the first
	 * returned detail whose productId matches. A hit is cached in productDetails for purchaseItem;
	 * a miss, including an empty list, yields null and a debug log.
	 */
	private fun queryProductDetails(itemId: String, completion: (ProductDetails?) -> Unit) {
		val productList = ArrayList<QueryProductDetailsParams.Product>()
		val productDetailsQueryParam = QueryProductDetailsParams.Product.newBuilder()
			.setProductId(itemId)
			.setProductType(dc.`ʍȍ͏͔`(-176667079))
			.build()

		productList.add(productDetailsQueryParam)

		val queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
		billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetails ->
			val product = productDetails.productDetailsList.firstOrNull {
				it.productId == itemId
			}
			if (product != null) {
				this.productDetails = product
				completion(product)
			} else {
				completion(null)

				val debugLog = JsonObject().apply {
					addProperty("type", "Store")
					addProperty("method", "queryProductDetails")
					add("params", JsonObject().apply { addProperty("productId", itemId) })
					addProperty("queryProductDetailsAsync", "")
				}
				sendDebugLog("getItemInfo", debugLog)
			}
		}
	}

	/**
	 * Maps client response codes to the SDK's billing errors. Example: USER_CANCELED becomes
	 * PurchaseItemCancelled; SERVICE_UNAVAILABLE, ITEM_UNAVAILABLE and ITEM_NOT_OWNED all become
	 * NotPossiblePayments; a code with no branch, such as DEVELOPER_ERROR, becomes Unknowned.
	 */
	private fun convertResponseCode(responseCode: Int) : WMSDKBilling.ErrorCodeBilling
	{
		val errorCode = when (responseCode) {
			BillingClient.BillingResponseCode.USER_CANCELED -> {
				WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled
			}
			BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
			BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
			BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
				WMSDKBilling.ErrorCodeBilling.NotPossiblePayments
			}
			BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
				WMSDKBilling.ErrorCodeBilling.ItemAlreadyOwned
			}
			BillingClient.BillingResponseCode.NETWORK_ERROR -> {
				WMSDKBilling.ErrorCodeBilling.NetworkError
			}
			else -> {
				WMSDKBilling.ErrorCodeBilling.Unknowned
			}
		}

		return errorCode
	}

	override fun initBilling() {
		// Dropping the cached product means purchaseItem reports InvalidProductId until
		// getItemInfo succeeds again.
		this.productDetails = null
	}

//	결제 완료 후 소비처리 (실패 시 500ms 후 최대 2회 재시도)
	override fun consumeAsync(purchaseToken:String): Flow<Int> {
		LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301779528) + purchaseToken)
		// Each collection, including each retry, opens a connection and requests the consume
		// again. Success emits 0 but leaves the channel open, so the flow completes only when the
		// collector stops collecting. A failure closes it with an exception that carries the
		// mapped error code.
		return callbackFlow<Int> {
			startBillingClientConnection {
				val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
				billingClient.consumeAsync(consumeParams) { result, token ->
					if (result.responseCode == BillingClient.BillingResponseCode.OK) {
						LogManager.getInstance().pushLog("[consumeAsync] consume SUCCESS")
						trySend(0)
					} else {
						LogManager.getInstance().pushLog(dc.`ʍȍ͏͔`(-176655311) + convertResponseCode(result.responseCode).code)

						val method = dc.`_͎̒__`(2096938275)
						val debugLog = JsonObject().apply {
							addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
							addProperty(dc.`_Ɣɓɏ`(-1254808934), method)
							add("params", JsonObject().apply { addProperty(dc.`ʍȍ͏͔`(-177101535), token) })
							addProperty(method, result.responseCode)
						}
						sendDebugLog(method, debugLog)

						close(Exception(dc.`Ɍ_ǌȓ`(-301778744) + convertResponseCode(result.responseCode).code))
					}

					// Runs after success and failure alike, so the next purchase starts with no
					// delivered purchases and no cached product.
					setPurchases.clear()
					productDetails = null
				}
			}
			awaitClose()
		}.retryWhen { cause, attempt ->
			LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842023430) + cause + dc.`ʒˍɒȎ`(-568332809) + attempt)
			// attempt starts at 0, so failures on attempts 0 and 1 retry after 500 ms and the
			// third failure, attempt 2, stops: at most three consume requests per collection. The
			// final error then reaches catch, which only logs it, so the flow ends without
			// emitting a value.
			if (cause is Exception && attempt < 2) {
				delay(500L)
				true
			} else {
				false
			}
		}.catch { e ->
			LogManager.getInstance().pushLog(dc.`_͎̒__`(2096934803) + e)
		}
	}

//	특정 상품 정보 조회
	override fun getItemInfo(itemId: String, completion: (ProductInfo?) -> Unit) {
		// Goes through getItemInfoWithStore, which caches the ProductDetails for purchaseItem. The
		// converted info is also stored in BillingManager's billing info before the callback runs.
		getItemInfoWithStore(itemId) { productDetails ->
			val item: ProductDetails? = productDetails
			if (item != null) {
				val productInfo: ProductInfo = convertToProductInfo(item)
				BillingManager.getInstance().getBillingInfo().setProductInfo(productInfo)
				completion(productInfo)
			} else {
				completion(null)
			}
		}
	}

//	상품 정보 변환 (google)
	fun convertToProductInfo(product: ProductDetails): ProductInfo {
		val productInfo = ProductInfo()
		productInfo.setProductId(product.productId)
		productInfo.setProductName(product.name)
		// Price and currency are set only when one-time offer details exist; otherwise the
		// returned info carries just the id and the name.
		product.oneTimePurchaseOfferDetails?.let { offerDetails ->
			if (offerDetails.priceAmountMicros > 0) {
				// Micros are divided by one million and turned into a string: 1990000 becomes
				// "1.99" and 1200000000 becomes "1200.0". Zero or negative amounts use the
				// fallback string from dc instead.
				productInfo.setProductPrice(((offerDetails.priceAmountMicros.toDouble()) / 1000000.0).toString())
			} else {
				productInfo.setProductPrice(dc.`_Ɣɓɏ`(-1254918270))
			}
			productInfo.setProductCurrency(offerDetails.priceCurrencyCode)

			LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842069542) + productInfo.getProductPrice()+
					"(" + productInfo.getProductCurrency() + dc.`Ɍ_ǌȓ`(-301785736) + offerDetails.priceAmountMicros+
					"(" + offerDetails.priceCurrencyCode+")")
		}
		return productInfo
	}

	/**
	 * Connects first only when the client is not ready; a failed connection returns null without
	 * querying.
	 */
	fun getItemInfoWithStore(itemId: String, completion: (ProductDetails?) -> Unit) {
		if (!billingClient.isReady) startBillingClientConnection {
			if (it == WMSDKCore.ResultCode.Success.ordinal) queryProductDetails(itemId, completion)
			else completion(null)
		}
		else queryProductDetails(itemId, completion)
	}

//	유저가 보유한 모든 상품 구매 내역 조회
	override fun restoreItem(id: String, completion: (List<PurchaseInfo>?) -> Unit) {
		// Both branches run the same query; this one connects first. Only PURCHASED entries are
		// returned, each with its token, order id (empty if null), raw JSON and, when present, the
		// productId read from that JSON. The id argument appears only in the failure debug log.
		if (!billingClient.isReady) {
			startBillingClientConnection {
				val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(dc.`ʍȍ͏͔`(-176667079)).build()
				billingClient.queryPurchasesAsync(queryPurchasesParams) { result, purchaseList ->
					if (result.responseCode == BillingClient.BillingResponseCode.OK) {
						val purchaseInfoList = mutableListOf<PurchaseInfo>()
						for (purchase in purchaseList) {
							LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669924875) + purchase.originalJson)
							if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
								val info = PurchaseInfo()
								info.setPurchaseToken(purchase.purchaseToken)
								info.setOrderId(purchase.orderId ?: "")
								info.setOriginalJson(purchase.originalJson)
								// originalJson에서 productId 추출
								purchase.originalJson.let {json->
									if(json.isNotEmpty()) {
										// A parse failure is ignored and leaves the product id
										// unset. optString gives an empty string for a missing
										// key, which also leaves it unset.
										try {
											LogManager.getInstance().pushLog("[restoreItem] json : $json")
											val jsonObject = JSONObject(json)
											var productId = jsonObject.optString("productId")
											LogManager.getInstance().pushLog("[restoreItem] productId : $productId")
											if(productId.isNotEmpty()) info.setProductId(productId)
										} catch (e: Exception) {
										}
									}
								}
								purchaseInfoList.add(info)

								LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842070102) + purchase)
							}
						}

						LogManager.getInstance().pushLog("[restoreItem] list : $purchaseInfoList")
						completion(purchaseInfoList)
					} else {
						// On a failed query the caller gets null rather than an empty list, then a
						// debug log and a toast show the response code.
						completion(null)

						val method = dc.`_Ɣɓɏ`(-1254112478)
						val debugLog = JsonObject().apply {
							addProperty("type", dc.`ʍȍ͏͔`(-176652159))
							addProperty("method", method)
							add("params", JsonObject().apply { addProperty(dc.`Ɍ_ǌȓ`(-301447280), id) })
							add("queryPurchasesAsync", JsonObject().apply { addProperty(dc.`ȍɎˏ̏`(-1669936547), result.responseCode) })
						}
						sendDebugLog(method, debugLog)

						showToast(activity,"[Billing] queryPurchasesAsync() response(${result.responseCode})")
					}
				}
			}
		}
		else {
			// Same handling as the branch above, for a client that is already ready.
			val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(dc.`ʍȍ͏͔`(-176667079)).build()
			billingClient.queryPurchasesAsync(queryPurchasesParams) { result, purchaseList ->
				if (result.responseCode == BillingClient.BillingResponseCode.OK) {
					val purchaseInfoList = mutableListOf<PurchaseInfo>()
					for(purchase in purchaseList) {
						if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
							val info = PurchaseInfo()
							info.setPurchaseToken(purchase.purchaseToken)

							info.setOrderId(purchase.orderId ?: "")

							//원문 정보 추가 보관
							info.setOriginalJson(purchase.originalJson)
							// originalJson에서 productId 추출
							purchase.originalJson.let {json->
								if(json.isNotEmpty()) {
									try {
										LogManager.getInstance().pushLog("[restoreItem] json : $json")
										val jsonObject = JSONObject(json)
										var productId = jsonObject.optString("productId")
										LogManager.getInstance().pushLog("[restoreItem] productId : $productId")
										if(productId.isNotEmpty()) info.setProductId(productId)
									} catch (e: Exception) {
									}
								}
							}

							purchaseInfoList.add(info)

							LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842070102) + purchase)
						}
					}

					LogManager.getInstance().pushLog("[restoreItem] list : $purchaseInfoList")
					completion(purchaseInfoList)
				} else {
					completion(null)

					val method = dc.`_Ɣɓɏ`(-1254112478)
					val debugLog = JsonObject().apply {
						addProperty("type", dc.`ʍȍ͏͔`(-176652159))
						addProperty("method", method)
						add("params", JsonObject().apply { addProperty(dc.`Ɍ_ǌȓ`(-301447280), id) })
						add("queryPurchasesAsync", JsonObject().apply { addProperty(dc.`ȍɎˏ̏`(-1669936547), result.responseCode) })
					}
					sendDebugLog(method, debugLog)

					showToast(activity, "[Billing] queryPurchasesAsync() response(${result.responseCode})")
				}
			}
		}
	}

//	유저가 보유한 미소비된 상품 소비 처리
	override fun consume(itemId: String, completion: (Int) -> Unit) {
		LogManager.getInstance().pushLog(dc.`ˑȑ̑Ǝ`(1842081542) + itemId)

		// The itemId is used as the purchase token for ConsumeParams. An empty value returns at
		// once, and completion is never called.
		if (itemId.isEmpty()) {
			return
		}

		// A new connection is started on every call, whether or not the client is ready.
		// Completion gets 0 on success or the FailedConsume code; as in consumeAsync, both
		// outcomes then clear setPurchases and the cached product.
		startBillingClientConnection {
			val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(itemId).build()
			billingClient.consumeAsync(consumeParams) { result, purchaseToken ->
				if (result.responseCode == BillingClient.BillingResponseCode.OK) {
					LogManager.getInstance().pushLog("[consume] consume SUCCESS")

					completion(0)
				} else {

					LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254101062) + result + dc.`Ɍ_ǌȓ`(-301792240))

					completion(WMSDKBilling.ErrorCodeBilling.FailedConsume.code)

					val method = dc.`_͎̒__`(2096936051)
					val debugLog = JsonObject().apply {
						addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
						addProperty(dc.`_Ɣɓɏ`(-1254808934), method)
						add("params", JsonObject().apply { addProperty(dc.`ʍȍ͏͔`(-177101535), purchaseToken) })
						addProperty("consumeAsync", result.responseCode)
					}
					sendDebugLog(method, debugLog)
				}

				setPurchases.clear()
				this.productDetails = null
			}
		}
	}

//	구매진행
	override fun purchaseItem(accountId: String, requestPurchaseCompletion: (Int, PurchaseInfo?) -> Unit) {
		// Clearing first lets the same purchase JSON be reported again in a new flow. The callback
		// is stored before the cached-product check, so it is replaced even when the call fails
		// with InvalidProductId.
		setPurchases.clear()
		this.requestPurchaseCompletion = requestPurchaseCompletion
		val productDetails = this.productDetails ?: run {
			requestPurchaseCompletion(WMSDKBilling.ErrorCodeBilling.InvalidProductId.code, null)
			return
		}

		val productDetailsParamsList = listOf(
			BillingFlowParams.ProductDetailsParams.newBuilder()
				.setProductDetails(productDetails)
				.build()
		)

		val billingManager = BillingManager.getInstance()
		val paymentKey = billingManager.getBillingInfo().getPaymentKey()

		val billingFlowParams = BillingFlowParams.newBuilder()
			.setProductDetailsParamsList(productDetailsParamsList)
			.setObfuscatedAccountId(accountId)
			.setObfuscatedProfileId(paymentKey)
			.build()

		// This result only says whether the flow could start; the purchase outcome arrives later
		// in purchasesUpdatedListener. A start failure is mapped and reported at once, and the
		// connection stays open.
		val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)

		if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
			val errorCode = convertResponseCode(billingResult.responseCode)
			this.requestPurchaseCompletion?.let {
				it(errorCode.code, null)
			}
		}
	}

	/**
	 * Refills the purchase list owned by BillingManager's billing info and returns that same list.
	 * On OK the list is cleared and gets one entry per returned purchase, in any state, with
	 * productId and token read from the raw JSON. On failure it is returned unchanged and a debug
	 * log is sent.
	 */
	fun getPromotionItems(completion: (List<PurchaseInfo>) -> Unit) {
		if (!billingClient.isReady) {
			startBillingClientConnection {
				val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(dc.`ʍȍ͏͔`(-176667079)).build()
				billingClient.queryPurchasesAsync(queryPurchasesParams) { result, purchaseList ->
					val purchaseInfoList = BillingManager.getInstance().getBillingInfo().purchaseList
					if (result.responseCode == BillingClient.BillingResponseCode.OK) {
						LogManager.getInstance().pushLog(dc.`ȍɎˏ̏`(-1669928267) + purchaseList)

						purchaseInfoList.clear()

						for(purchase in purchaseList) {
							val purchaseInfo = PurchaseInfo()

							val json = purchase.originalJson
							LogManager.getInstance().pushLog(dc.`_Ɣɓɏ`(-1254102094) + json)

							val jsonObject = JSONObject(json.toString())
							val productId = jsonObject.optString("productId")
							val purchaseToken = jsonObject.optString(dc.`ʍȍ͏͔`(-177101535))

							purchaseInfo.setProductId(productId)
							purchaseInfo.setPurchaseToken(purchaseToken)

							purchaseInfoList.add(purchaseInfo)
						}
						LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301791328) + purchaseInfoList)
						completion(purchaseInfoList)
					} else {
						completion(purchaseInfoList)

						val debugLog = JsonObject().apply {
							addProperty("type", dc.`ʍȍ͏͔`(-176652159))
							addProperty("method", dc.`_Ɣɓɏ`(-1254112478))
							add("queryPurchasesAsync", JsonObject().apply { addProperty(dc.`ȍɎˏ̏`(-1669936547), result.responseCode) })
						}
						sendDebugLog("getPromotionItems", debugLog)
					}
				}
			}
		} else {
			billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(dc.`ʍȍ͏͔`(-176667079)).build()) { result, purchaseList ->
				var purchaseInfoList = BillingManager.getInstance().getBillingInfo().purchaseList
				if (result.responseCode == BillingClient.BillingResponseCode.OK) {
					purchaseInfoList.clear()

					for(purchase in purchaseList) {
						var purchaseInfo = PurchaseInfo()

						var json = purchase.originalJson.toString()

						val jsonObject = JSONObject(json)
						val productId = jsonObject.optString("productId")
						val purchaseToken = jsonObject.optString(dc.`ʍȍ͏͔`(-177101535))

						LogManager.getInstance().pushLog(dc.`Ɏɒƌɍ`(1588732812) + productId)
						LogManager.getInstance().pushLog(dc.`Ɏɒƌɍ`(1588732668) + purchaseToken)

						purchaseInfo.setProductId(productId)
						purchaseInfo.setPurchaseToken(purchaseToken)

						purchaseInfoList.add(purchaseInfo)
					}

					completion(purchaseInfoList)
				} else {
					completion(purchaseInfoList)

					val debugLog = JsonObject().apply {
						addProperty("type", dc.`ʍȍ͏͔`(-176652159))
						addProperty("method", dc.`_Ɣɓɏ`(-1254112478))
						add("queryPurchasesAsync", JsonObject().apply { addProperty(dc.`ȍɎˏ̏`(-1669936547), result.responseCode) })
					}
					sendDebugLog("getPromotionItems", debugLog)

				}
			}
		}
	}

	/**
	 * Consumes the given purchase on the current connection without starting one. Either outcome
	 * ends the connection and clears the delivered purchases and the cached product; failures are
	 * only logged.
	 */
	fun consume(purchase: Purchase) {
		LogManager.getInstance().pushLog(dc.`Ɍ_ǌȓ`(-301786400) + purchase)

		val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
		billingClient.consumeAsync(consumeParams) { result, purchaseToken ->
			if (result.responseCode == BillingClient.BillingResponseCode.OK) {
				LogManager.getInstance().pushLog("[consume] consume SUCCESS")
			} else {

				LogManager.getInstance().pushLog(dc.`_͎̒__`(2096920331))

				val method = dc.`_͎̒__`(2096936051)
				val debugLog = JsonObject().apply {
					addProperty(dc.`Ɏɒƌɍ`(1589505852), dc.`ʍȍ͏͔`(-176652159))
					addProperty(dc.`_Ɣɓɏ`(-1254808934), method)
					add("params", JsonObject().apply { addProperty(dc.`Ɏɒƌɍ`(1589466804), purchase.toString()) })
					addProperty("consumeAsync", result.responseCode)
				}
				sendDebugLog(method, debugLog)
			}

			billingClient.endConnection()
			setPurchases.clear()
			this.productDetails = null
		}
	}

//	내부 상품 소비 처리 - 조회된 모든 구매 내역을 소비
	fun consumeQueryPurchases(completion: (Int) -> Unit) {
		// Queries all purchases of the dc product type and hands each one to consume(purchase); a
		// failed query does nothing further.
		if (!billingClient.isReady) {
			startBillingClientConnection {
				billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(dc.`ʍȍ͏͔`(-176667079)).build()) { result, purchaseList ->
					if (result.responseCode == BillingClient.BillingResponseCode.OK) {
						for (purchase in purchaseList) {
							this.consume(purchase)
						}
					}
				}
			}
		} else {
			billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(dc.`ʍȍ͏͔`(-176667079)).build()) { result, purchaseList ->
				if (result.responseCode == BillingClient.BillingResponseCode.OK) {
					for (purchase in purchaseList) {
						this.consume(purchase)
					}
				}
			}
		}
	}

	companion object {
		/**
		 * Used only in the setup-failure log message of startBillingClientConnection.
		 */
		private const val BILLING_LIB_VERSION = "8.0.0"
	}
}
