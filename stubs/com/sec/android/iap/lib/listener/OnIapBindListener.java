// Stand-in for Samsung IAP's OnIapBindListener (no Samsung store here): bind result callback.
package com.sec.android.iap.lib.listener;

public interface OnIapBindListener {
    void onBindIapFinished(int result);
}
