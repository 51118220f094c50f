// Stand-in for the In-app Billing v3 sample's Purchase (no Play billing here): a purchased SKU.
package com.cylelix.howtotieatie.utils;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
