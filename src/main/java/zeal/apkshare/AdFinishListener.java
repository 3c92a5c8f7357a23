package zeal.apkshare;

import com.google.android.gms.ads.AdListener;

class AdFinishListener extends AdListener {

    private final MainActivity activity;

    AdFinishListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Whenever this onAdClosed() callback runs, the owning activity finishes.
     */
    @Override
    public void onAdClosed() {
        activity.finish();
    }
}
