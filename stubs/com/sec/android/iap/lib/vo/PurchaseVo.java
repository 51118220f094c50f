// Stand-in for Samsung IAP's PurchaseVo (no Samsung store here): a purchased item's id.
package com.sec.android.iap.lib.vo;

public class PurchaseVo {
    private final String itemId;

    public PurchaseVo(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
