/*
 * Lazily created, process-wide holder for listener references, of which only the result callback
 * has accessors. reset discards the instance, so the next getInstance starts with every field
 * null.
 */
package iap.support;

import listener.InventoryListener;
import listener.ProductListener;
import listener.PurchaseListener;
import listener.ResultListener;

public class IapStateHolder {

    private static IapStateHolder instance = null;

    private PurchaseListener purchaseData = null;
    private ProductListener productData = null;
    private InventoryListener inventoryData = null;
    private ResultListener callback = null;

    private IapStateHolder() {
    }

    /**
     * Code still holding the old instance keeps it; only later getInstance calls see the new one.
     */
    public static void reset() {
        instance = null;
    }

    public static IapStateHolder getInstance() {
        if (instance == null) {
            instance = new IapStateHolder();
        }
        return instance;
    }

    public ResultListener getCallback() {
        return callback;
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }
}
