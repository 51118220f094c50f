// Stand-in for Samsung IAP's SamsungIapHelper (no Samsung store, nothing is paid here):
// answers on the main looper from a static set of owned items that only setOwned() changes.
package com.sec.android.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.iap.lib.listener.OnGetInboxListener;
import com.sec.android.iap.lib.listener.OnIapBindListener;
import com.sec.android.iap.lib.listener.OnPaymentListener;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SamsungIapHelper {
    private static final Set<String> OWNED = new HashSet<>();
    private static SamsungIapHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private SamsungIapHelper() {
    }

    /**
     * Context and mode are ignored, so every mode answers from the same owned set; in the library
     * the mode selects commercial or test behaviour.
     */
    public static synchronized SamsungIapHelper getInstance(Context context, int mode) {
        if (instance == null) {
            instance = new SamsungIapHelper();
        }
        return instance;
    }

    public static synchronized void setOwned(String itemId, boolean owned) {
        if (owned) {
            OWNED.add(itemId);
        } else {
            OWNED.remove(itemId);
        }
    }

    private static synchronized boolean isOwned(String itemId) {
        return OWNED.contains(itemId);
    }

    private static synchronized ArrayList<String> ownedItems() {
        return new ArrayList<>(OWNED);
    }

    public void bindIapService(OnIapBindListener listener) {
        handler.post(() -> listener.onBindIapFinished(0));
    }

    public void getItemInboxList(String itemGroupId, int startNum, int endNum,
            String startDate, String endDate, OnGetInboxListener listener) {
        handler.post(() -> {
            ArrayList<InboxVo> inbox = new ArrayList<>();
            for (String itemId : ownedItems()) {
                inbox.add(new InboxVo(itemId));
            }
            listener.onGetItemInbox(new ErrorVo(0, ""), inbox);
        });
    }

    /**
     * No payment screen appears and showSuccessDialog is ignored; the outcome follows only the
     * owned set.
     */
    public void startPayment(String itemGroupId, String itemId, boolean showSuccessDialog,
            OnPaymentListener listener) {
        handler.post(() -> {
            if (isOwned(itemId)) {
                listener.onPayment(new ErrorVo(0, ""), new PurchaseVo(itemId));
            } else {
                listener.onPayment(new ErrorVo(1, "Payment cancelled"), null);
            }
        });
    }

    public void dispose() {
    }
}
