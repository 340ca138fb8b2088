// STAND-IN for the ONE store purchase client's product details listener (outside SDK): the member its caller
// uses (BillingStoreOnestore.getItemInfo, which reads the list's text as a JSON array).
package billing;

import com.lanrania.sdk.iap.IapResult;
import com.lanrania.sdk.iap.ProductDetail;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult result, List<ProductDetail> productDetails);
}
