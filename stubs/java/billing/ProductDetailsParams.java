// STAND-IN for the ONE store purchase client's product details request (outside SDK): the builder its caller
// uses (BillingStoreOnestore.getItemInfo).
package billing;

import java.util.ArrayList;
import java.util.List;

public final class ProductDetailsParams {
    private final List<String> productIdList;
    private final String productType;

    private ProductDetailsParams(List<String> productIdList, String productType) {
        this.productIdList = productIdList;
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getProductIdList() {
        return productIdList;
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private List<String> productIdList = new ArrayList<>();
        private String productType;

        private Builder() {
        }

        public Builder setProductIdList(List<String> productIdList) {
            this.productIdList = productIdList;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public ProductDetailsParams build() {
            return new ProductDetailsParams(productIdList, productType);
        }
    }
}
