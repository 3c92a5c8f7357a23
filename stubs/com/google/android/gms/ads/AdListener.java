// Stand-in for the ad service's listener: onAdLoaded() is called when an ad has loaded, onAdClosed() when a shown
// interstitial is closed. Both do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
