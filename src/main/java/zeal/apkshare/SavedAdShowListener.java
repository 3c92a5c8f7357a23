package zeal.apkshare;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Listener for the saved-list banner. Its onAdLoaded() callback makes the ad view visible.
 */
class SavedAdShowListener extends AdListener {

    private final SavedAPKListingActivity activity;
    private final AdView adView;

    SavedAdShowListener(SavedAPKListingActivity activity, AdView adView) {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }
}
