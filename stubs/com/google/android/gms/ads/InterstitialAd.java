// Stand-in for the ad service's full-screen ad: nothing is shown and no network is used. A load
// makes it ready on the main thread; show() "shows" it, so it is no longer ready, and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here; the real InterstitialAd throws on loadAd when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return ready;
    }

    public void show() {
        ready = false;
        if (listener != null) listener.onAdClosed();
    }
}
