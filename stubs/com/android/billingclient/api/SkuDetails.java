// Stand-in for Play Billing 3.x (com.android.billingclient.api), not the real library.
package com.android.billingclient.api;

/** One product as the store lists it. */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    public SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }
}
