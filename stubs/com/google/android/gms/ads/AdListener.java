// Stand-in for the ad service's listener: a() is called when an ad has loaded, c() when a shown
// interstitial is closed. Both do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void c() {
    }
}
