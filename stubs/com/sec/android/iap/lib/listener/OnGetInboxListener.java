// Stand-in for Samsung IAP's OnGetInboxListener (no Samsung store here): owned-items callback.
package com.sec.android.iap.lib.listener;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.InboxVo;

import java.util.ArrayList;

public interface OnGetInboxListener {
    void onGetItemInbox(ErrorVo _errorVO, ArrayList<InboxVo> _inboxList);
}
