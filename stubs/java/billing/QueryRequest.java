// STAND-IN for the ONE store purchase client's owned-purchases request (outside SDK): the product type its
// caller asks for (BillingStoreOnestore.restoreItem, PurchaseClient.queryPurchasesAsync).
package billing;

public final class QueryRequest {
    private final String productType;

    private QueryRequest(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        private Builder() {
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryRequest build() {
            return new QueryRequest(productType);
        }
    }
}
