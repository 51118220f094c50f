// Stand-in for Google Mobile Ads' InterstitialAd (no ad service here): loadAd answers onAdLoaded, or
// onAdFailedToLoad(2), the network error, when the device has no connection; show() answers
// onAdClosed. Each answer is posted on the main looper to the listener set at that time.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (listener != null && network != null && network.isConnected()) {
                listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(2);
            }
        });
    }

    /**
     * Calls onAdClosed even when nothing loaded; Google Mobile Ads then shows nothing and calls no
     * listener.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
