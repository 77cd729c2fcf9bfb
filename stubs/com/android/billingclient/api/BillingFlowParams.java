// Stand-in for Play Billing 3.x (com.android.billingclient.api), not the real library.
package com.android.billingclient.api;

public final class BillingFlowParams {
    private SkuDetails skuDetails;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {}

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Hands back the builder's one object, so later setters change it; Play Billing's build
         * makes a new one.
         */
        public BillingFlowParams build() {
            return params;
        }
    }
}
