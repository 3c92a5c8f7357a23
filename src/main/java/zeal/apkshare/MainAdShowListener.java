package zeal.apkshare;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Ad listener whose onAdLoaded() callback shows the banner; until then the view keeps its earlier
 * visibility.
 */
class MainAdShowListener extends AdListener {

    private final MainActivity activity;
    private final AdView adView;

    MainAdShowListener(MainActivity activity, AdView adView) {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
    }
}
