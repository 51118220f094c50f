// Stand-in for Samsung IAP's OnPaymentListener (no Samsung store here): payment result callback.
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

public interface OnPaymentListener {
    void onPayment(ErrorVo _errorVO, PurchaseVo _purchaseVO);
}
