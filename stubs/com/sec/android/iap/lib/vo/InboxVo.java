// Stand-in for Samsung IAP's InboxVo (no Samsung store here): an owned item's id.
package com.sec.android.iap.lib.vo;

public class InboxVo {
    private final String itemId;

    public InboxVo(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
