// STAND-IN for the ONE store purchase client's consume listener (outside SDK): PurchaseClient.consumeAsync
// names it; the client answers the consumed purchase token.
package billing;

import com.lanrania.sdk.iap.IapResult;

public interface ConsumeListener {
    void onConsumeResponse(IapResult result, String purchaseToken);
}
