/*
 * When the ad closes, opens the file chosen earlier and only then calls requestInterstitial(), so
 * each close brings one open and one new request.
 */
package zeal.apkshare;

import com.google.android.gms.ads.AdListener;

class SavedListingAdListener extends AdListener {

    private final SavedAPKListingActivity activity;

    SavedListingAdListener(SavedAPKListingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onAdClosed() {
        activity.openSelectedFile();
        activity.requestInterstitial();
    }
}
