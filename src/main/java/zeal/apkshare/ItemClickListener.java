package zeal.apkshare;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

    @SuppressWarnings("FieldCanBeLocal")
    private final SavedAPKListingActivity activity;

    ItemClickListener(SavedAPKListingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {

        // Store the tapped position before starting the ad flow, so selectedIndex is current when
        // showAdThenOpen runs.
        activity.selectedIndex = arg2;

        activity.showAdThenOpen();
    }
}
