/*
 * Static entry points that forward calls to the BillingManager or CoreManager singletons and
 * report each asynchronous result back through the native callbackMessageUnreal(name, message).
 * Most methods first pack loose string arguments into GameInfo, RefundInfo or WemixPayPurchaseInfo
 * objects. They then pass a Kotlin lambda that BillingManager invokes with an error code and, for
 * some calls, a result object. Inside each lambda the outcome becomes an event name plus a string
 * message, usually the result's toString() on success and the decimal error code otherwise. Store
 * type is set and read synchronously through CoreManager, and showAlert keeps the last shown
 * dialog in a static field.
 */
package com.valdaria.wmsdk.billing.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.annotation.Keep;

import com.valdaria.wmsdk.billing.base.WMSDKBilling;
import com.valdaria.wmsdk.billing.entity.GameInfo;
import com.valdaria.wmsdk.billing.entity.RefundInfo;
import com.valdaria.wmsdk.billing.entity.WemixPayPurchaseInfo;
import com.valdaria.wmsdk.billing.manager.BillingManager;
import com.valdaria.wmsdk.core.base.CoreManager;
import com.valdaria.wmsdk.core.base.WMSDKCore;
import com.lanririo.dc;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * PluginWrapper
 */
@Keep
public class PluginWrapper
{
    /**
     * Initialize the sdk
     *
     * @param activity Activity
     */
    public static void initSdk(Activity activity)
    {
        // Forwards the activity to BillingManager; the callback reports errorCode 0 under one
        // event name and any other code under another, with the code as text, so a code of 3 is
        // sent as the message "3".
        BillingManager.getInstance().initSdk(activity, (errorCode) -> {
            if (errorCode == 0) {
                callbackMessageUnreal(dc.ˏ͔͑Ɏ(109015839), String.valueOf(errorCode));
            } else {
                callbackMessageUnreal(dc._̍_̓_(-741035535), String.valueOf(errorCode));
            }
            // Each callback returns Unit.INSTANCE because it implements a Kotlin function type
            // whose result is Unit; the same pattern ends every lambda below.
            return Unit.INSTANCE;
        });
    }

    /**
     * onResume event
     *
     * @param activity Activity
     */
    public static void onResume(Activity activity)
    {
    }

    /**
     * Get the information of the item
     *
     * @param countryCode        Country code
     * @param productId          Product id
     */
    public static void getItemInfo(String countryCode, String productId)
    {
        BillingManager.getInstance().getItemInfo(countryCode, productId, (productInfo) -> {
            // A null productInfo still produces a callback under the same name with an empty
            // message, so the receiver gets a reply in both cases.
            if(productInfo == null) {
                callbackMessageUnreal(dc.ǌʑɔǎ(-111700998), "");
            } else {
                callbackMessageUnreal(dc.ǌʑɔǎ(-111700998), productInfo.toString());
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Restore an item
     *
     * @param userId  Unique user id at game side
     */
    public static void getRestoreItems(String userId)
    {
        // The restore result is sent as its toString() text under a single event name; no error
        // code is reported separately here.
        BillingManager.getInstance().getRestoreItemsForEngine( userId, (result) -> {
            callbackMessageUnreal(dc.ɒɏ̎ʌ(1515065387), result.toString());
            return Unit.INSTANCE;
        });
    }

    /**
     * Purchase an item
     *
     * @param productId       Product id
     * @param countryCode     Country code
     * @param userId          Unique user id at game side
     * @param developerPayload Nonce value
     * @param reserved        Reserved String value
     * @param gameId          Game ID
     * @param characterId     Character ID
     * @param characterName   Character Name
     * @param serverId        Server ID
     */
    public static void purchaseItem(String productId, String countryCode, String userId, String developerPayload, String reserved, String gameId, String characterId, String characterName, String serverId)
    {
        // GameInfo bundles the four character and server strings exactly as given; no value is
        // checked or defaulted before BillingManager receives it.
        GameInfo gameInfo = new GameInfo();

        gameInfo.setGameId(gameId);
        gameInfo.setCharacterId(characterId);
        gameInfo.setCharacterName(characterName);
        gameInfo.setServerId(serverId);

        BillingManager.getInstance().purchaseItem(productId, countryCode, userId, developerPayload, reserved, gameInfo, (errorCode, result) -> {
            // Result mapping shared by the purchase methods: 0 sends OnBillingSuccess with the
            // result text, the PurchaseItemCancelled code sends OnBillingCancel, and any other
            // code sends OnBillingFail; the last two carry the code itself as the message.
            if (errorCode == 0) {
                callbackMessageUnreal("OnBillingSuccess", result.toString());
            } else if (errorCode == WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.getCode()) {
                callbackMessageUnreal("OnBillingCancel", String.valueOf(errorCode));
            } else {
                callbackMessageUnreal("OnBillingFail", String.valueOf(errorCode));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Purchase an item and request informations for a refund
     *
     * @param productId        Product id
     * @param countryCode      Country code
     * @param userId           Unique user id at game side
     * @param developerPayload Nonce value
     * @param reserved         Reserved String value
     * @param gameId           Game ID
     * @param characterId      Character ID
     * @param characterName    Character Name
     * @param serverId         Server ID
     * @param paymentKey       Token for refund
     * @param refundProductId  refund-Product id
     */
    public static void purchaseItemForRefund(String productId, String countryCode, String userId, String developerPayload, String reserved, String gameId, String characterId, String characterName, String serverId, String paymentKey, String refundProductId)
    {
        GameInfo gameInfo = new GameInfo();
        // RefundInfo carries the payment key and the id of the product being refunded, alongside a
        // GameInfo built the same way as in purchaseItem.
        RefundInfo refundInfo = new RefundInfo();

        gameInfo.setGameId(gameId);
        gameInfo.setCharacterId(characterId);
        gameInfo.setCharacterName(characterName);
        gameInfo.setServerId(serverId);
        refundInfo.setPaymentKey(paymentKey);
        refundInfo.setProductId(refundProductId);
        // Uses the same success, cancel and failure mapping as purchaseItem, so the event name
        // alone does not tell the receiver which of the two purchase paths ran.
        BillingManager.getInstance().purchaseItemForRefund(productId, countryCode, userId, developerPayload, reserved, gameInfo, refundInfo, (errorCode, result) -> {
            if (errorCode == 0) {
                callbackMessageUnreal("OnBillingSuccess", result.toString());
            } else if (errorCode == WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.getCode()) {
                callbackMessageUnreal("OnBillingCancel", String.valueOf(errorCode));
            } else {
                callbackMessageUnreal("OnBillingFail", String.valueOf(errorCode));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Fetch the refund information of the user and purchase the item for refund with fixed game information
     *
     * @param userId           Unique user id at game side
     * @param productId        Product id
     * @param country          Country
     * @param language         Language
     * @param developerPayload Nonce value
     */
    public static void purchaseItemForRefundTest(String userId, String productId, String country, String language, String developerPayload)
    {
        // Looks up the user's refund records first; the purchase is only started from inside this
        // callback, after the lookup has answered.
        BillingManager.getInstance().getRefundUserInfo(userId, (refundInfoArray) -> {

            // An empty array ends the flow with OnBillingFail and no purchase; when several
            // records exist, only the first one is used.
            if(refundInfoArray.length == 0) {
                callbackMessageUnreal("OnBillingFail", dc.ɒˎ͎͒(1266268446));
                return Unit.INSTANCE;
            }

            RefundInfo refundInfo = refundInfoArray[0];
            GameInfo gameInfo = new GameInfo();

            // The game fields are fixed values rather than caller input, and they are read
            // straight back out of gameInfo when calling purchaseItemForRefund.
            gameInfo.setGameId(dc._̍_̓_(-741727975));
            gameInfo.setCharacterId(dc.ɒˎ͎͒(1266270158));
            gameInfo.setCharacterName(dc.ʒ_͏ƌ(-803302627));
            gameInfo.setServerId(dc.ɔɍǏʏ(912481624));

            // Re-enters purchaseItemForRefund, so the outcome arrives through the same
            // OnBillingSuccess, OnBillingCancel or OnBillingFail events.
            purchaseItemForRefund(userId, productId, country, language, developerPayload, gameInfo.getGameId(), gameInfo.getCharacterId(), gameInfo.getCharacterName(), gameInfo.getServerId(), refundInfo.getPaymentKey(), refundInfo.getProductId());

            return Unit.INSTANCE;
        });
    }

    /**
     * Consume an item
     *
     * @param userId        Unique user id at game side
     * @param paymentKey     Payment token
     */
    public static void consumeItem(String userId, String paymentKey)
    {
        // The consumption result is reported under one event name for errorCode 0 and under a
        // second name for any other value, each with the code as the message.
        BillingManager.getInstance().consumeItem(userId, paymentKey, (errorCode) -> {
            if(errorCode == 0) {
                callbackMessageUnreal(dc.ʒ_͏ƌ(-803303339), String.valueOf(errorCode));
            }
            else {
                callbackMessageUnreal(dc._̍_̓_(-741725503), String.valueOf(errorCode));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Set the store type
     *
     * @param storeType Store type
     */
    public static void setStoreType(int storeType)
    {
        // Starts from Google so that a code matching none of the three known store types also
        // selects Google; for example, a code that no StoreType returns from getCode() ends up as
        // Google.
        WMSDKCore.StoreType type = WMSDKCore.StoreType.Google;
        if (storeType == WMSDKCore.StoreType.Google.getCode()) {
            type = WMSDKCore.StoreType.Google;
        } else if(storeType == WMSDKCore.StoreType.Onestore.getCode()) {
            type = WMSDKCore.StoreType.Onestore;
        } else if(storeType == WMSDKCore.StoreType.GalaxyStore.getCode()) {
            type = WMSDKCore.StoreType.GalaxyStore;
        }
        // The chosen type is stored in CoreManager, where getStoreType reads it back.
        CoreManager.getInstance().setStoreType(type);
    }

    /**
     * Get the store type
     *
     * @return Store type
     */
    public static int getStoreType()
    {
        // Returns the numeric code of CoreManager's current type, so after setStoreType with an
        // unrecognized code this gives Google's code instead of the value passed in.
        return CoreManager.getInstance().getStoreType().getCode();
    }

    /**
     * Disconnect WEMIX Pay account
     */
    public static void disconnectWemixPayAccount()
    {
        BillingManager.getInstance().disconnectWemixPayAccount((errorCode) -> {
            // Every outcome, success or failure, uses the same event name; only the error code in
            // the message tells them apart.
            callbackMessageUnreal(dc.ʒ_͏ƌ(-803301835), String.valueOf(errorCode));
            return Unit.INSTANCE;
        });
    }

    /**
     * Get restore WEMIX pay items
     *
     * @param userId    Unique user id at game side
     */
    public static void getRestoreWemixPayItems(String userId)
    {
        BillingManager.getInstance().getRestoreWemixPayItems(userId, (errorCode, result) -> {
            // The result text is sent only when errorCode is 0 and result is non-null; both other
            // cases send the same fallback message, so the receiver never sees the error code.
            if (errorCode == 0) {
                if (result != null) {
                    callbackMessageUnreal(dc.ˏ͔͑Ɏ(109014175), result.toString());
                } else {
                    callbackMessageUnreal(dc.ˏ͔͑Ɏ(109014175), dc.ǌʑɔǎ(-113228342));
                }
            } else {
                callbackMessageUnreal(dc.ˏ͔͑Ɏ(109014175), dc.ǌʑɔǎ(-113228342));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Get the information of the item for Wemix Pay
     *
     * @param productId          Product id
     * @param countryCode        Country code
     */
    public static void getWemixPayItemInfo(String productId, String countryCode)
    {
        BillingManager.getInstance().getWemixPayItemInfo(productId, countryCode, (errorCode, result) -> {
            // Follows the same rule as the restore call: the result text is sent only for code 0
            // with a non-null result, and otherwise one fixed fallback message goes out under the
            // same name.
            if (errorCode == 0) {
                if (result != null) {
                    callbackMessageUnreal(dc.ɔɍǏʏ(912475936), result.toString());
                } else {
                    callbackMessageUnreal(dc.ɔɍǏʏ(912475936), dc.ɔɍǏʏ(913436808));
                }
            } else {
                callbackMessageUnreal(dc.ɔɍǏʏ(912475936), dc.ɔɍǏʏ(913436808));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Holds the most recently shown alert and is shared by all showAlert calls and written on the
     * UI thread. The button handler reads it at click time, so it cancels whichever alert was
     * stored last.
     */
    private static AlertDialog dialog = null;

    public static void showAlert(Activity activity, String title, String message) {
        // A null activity leaves nothing to attach the dialog to, so the call returns without
        // showing anything.
        if(activity == null) {
            return;
        }
        // Dialogs must be built and shown on the UI thread, so the work is posted with
        // runOnUiThread and this method returns before the alert appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message);

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PluginWrapper.dialog != null) {
                            PluginWrapper.dialog.cancel();
                        }
                    }
                };

                // show() both displays the dialog and returns it, and that instance replaces any
                // previous value of the static field.
                dialog = builder.setPositiveButton(dc.ɔɍǏʏ(913378040), onClickListener).show();
            }
        });
    }

    // Parses the product and game information JSON strings and purchases the item with WEMIX Pay
    public static void purchaseWemixPayItem(String userId, String countryCode, String developerPayload, String productInfoJsonString, String gameInfoJsonString) {

        // Both objects are created before parsing, so a parse failure still leaves non-null
        // objects to pass to BillingManager.
        WemixPayPurchaseInfo wemixPayPurchaseInfo = new WemixPayPurchaseInfo();
        GameInfo gameInfo = new GameInfo();

        try {
            JSONObject productInfoObj = new JSONObject(productInfoJsonString);

            // Missing keys fall back to defaults instead of throwing: empty strings for text
            // fields and -1 for the quantity, so {"product_id":"a"} yields price "" and quantity
            // -1.
            wemixPayPurchaseInfo.setProductId(productInfoObj.optString("product_id", ""));
            wemixPayPurchaseInfo.setProductCurrency(productInfoObj.optString("product_currency", ""));
            wemixPayPurchaseInfo.setProductPrice(productInfoObj.optString("product_price", ""));
            wemixPayPurchaseInfo.setProductQuantity(productInfoObj.optInt("product_quantity", -1));

            JSONObject gameInfoObj = new JSONObject(gameInfoJsonString);
            gameInfo.setGameId(gameInfoObj.optString("game_id", ""));
            gameInfo.setCharacterId(gameInfoObj.optString("character_id", ""));
            gameInfo.setCharacterName(gameInfoObj.optString("character_name", ""));
            // Unlike the other game fields, a missing server_id becomes null rather than an empty
            // string.
            gameInfo.setServerId(gameInfoObj.optString("server_id", null));

        } catch (Exception e) {
            // Parse errors are only logged, and the purchase below still runs with whatever fields
            // were set before the exception. For example, a malformed gameInfoJsonString leaves
            // the product fields filled and the game fields in their initial state.
            e.printStackTrace();
        }

        BillingManager.getInstance().purchaseWemixPayItem(userId, countryCode, developerPayload, wemixPayPurchaseInfo, gameInfo, (errorCode, jsonString) -> {
            // Uses the same three-way mapping as the store purchases, but with the
            // OnBillingWemixPay event names and the jsonString result on success.
            if (errorCode == 0) {
                callbackMessageUnreal("OnBillingWemixPaySuccess", jsonString.toString());
            } else if (errorCode == WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.getCode()) {
                callbackMessageUnreal("OnBillingWemixPayCancel", String.valueOf(errorCode));
            } else {
                callbackMessageUnreal("OnBillingWemixPayFail", String.valueOf(errorCode));
            }
            return Unit.INSTANCE;
        });
    }

    // Parses each product information JSON string and the game information and purchases the items with WEMIX Pay
    public static void purchaseWemixPayGroupItem(String userId, String countryCode, String developerPayload, String[] productInfoJsonStringArray, String gameInfoJsonString) {

        // Products are parsed in array order into this list, so the resulting array keeps the
        // caller's order; an empty input array gives an empty array.
        ArrayList<WemixPayPurchaseInfo> wemixPayPurchaseInfoList = new ArrayList<>();
        // Stays null if any product string fails to parse, because the exception skips the toArray
        // step; BillingManager then receives null instead of a partial array.
        WemixPayPurchaseInfo[] wemixPayPurchaseInfoArray = null;
        GameInfo gameInfo = new GameInfo();

        try {
            for (String productInfoJsonString : productInfoJsonStringArray) {
                JSONObject productInfoObj = new JSONObject(productInfoJsonString);
                WemixPayPurchaseInfo wemixPayPurchaseInfo = new WemixPayPurchaseInfo();

                // Each element uses the same keys and defaults as purchaseWemixPayItem.
                wemixPayPurchaseInfo.setProductId(productInfoObj.optString("product_id", ""));
                wemixPayPurchaseInfo.setProductCurrency(productInfoObj.optString("product_currency", ""));
                wemixPayPurchaseInfo.setProductPrice(productInfoObj.optString("product_price", ""));
                wemixPayPurchaseInfo.setProductQuantity(productInfoObj.optInt("product_quantity", -1));

                wemixPayPurchaseInfoList.add(wemixPayPurchaseInfo);
            }
            // Passing a zero-length array lets toArray allocate a new one of exactly the list's
            // size.
            wemixPayPurchaseInfoArray = wemixPayPurchaseInfoList.toArray(new WemixPayPurchaseInfo[0]);

            // The game information is parsed only after every product has succeeded; a malformed
            // game string leaves the product array built but the GameInfo fields in their initial
            // state.
            JSONObject gameInfoObj = new JSONObject(gameInfoJsonString);
            gameInfo.setGameId(gameInfoObj.optString("game_id", ""));
            gameInfo.setCharacterId(gameInfoObj.optString("character_id", ""));
            gameInfo.setCharacterName(gameInfoObj.optString("character_name", ""));
            gameInfo.setServerId(gameInfoObj.optString("server_id", null));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Group purchases report through the same OnBillingWemixPay event names as single
        // purchases, so the receiver handles both alike.
        BillingManager.getInstance().purchaseWemixPayGroupItem(userId, countryCode, developerPayload, wemixPayPurchaseInfoArray, gameInfo, (errorCode, jsonString) -> {
            if (errorCode == 0) {
                callbackMessageUnreal("OnBillingWemixPaySuccess", jsonString.toString());
            } else if (errorCode == WMSDKBilling.ErrorCodeBilling.PurchaseItemCancelled.getCode()) {
                callbackMessageUnreal("OnBillingWemixPayCancel", String.valueOf(errorCode));
            } else {
                callbackMessageUnreal("OnBillingWemixPayFail", String.valueOf(errorCode));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Callback message unreal
     *
     * @param name Name
     * @param message Message
     */
    native public static void callbackMessageUnreal(String name, String message);
}
