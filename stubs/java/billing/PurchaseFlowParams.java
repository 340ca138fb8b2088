// STAND-IN for the ONE store purchase client's purchase request (outside SDK): the builder its caller uses
// (BillingStoreOnestore.purchaseItem) and the getters IapHelper.buildPurchaseBundle reads.
package billing;

public final class PurchaseFlowParams {
    private final String productId;
    private final String productType;
    private final String developerPayload;
    private final int quantity;
    private final String userId;
    private final boolean userOptionEnabled;
    private final int replaceMode;
    private final String oldPurchaseToken;

    private PurchaseFlowParams(Builder b) {
        productId = b.productId;
        productType = b.productType;
        developerPayload = b.developerPayload;
        quantity = b.quantity;
        userId = b.userId;
        userOptionEnabled = b.userOptionEnabled;
        replaceMode = b.replaceMode;
        oldPurchaseToken = b.oldPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isUserOptionEnabled() {
        return userOptionEnabled;
    }

    public int getReplaceMode() {
        return replaceMode;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    public static final class Builder {
        private String productId;
        private String productType;
        private String developerPayload;
        private int quantity = 1;
        private String userId;
        private boolean userOptionEnabled;
        private int replaceMode;
        private String oldPurchaseToken;

        private Builder() {
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParams build() {
            return new PurchaseFlowParams(this);
        }
    }
}
