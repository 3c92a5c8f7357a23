/*
 * Handles a tap on a saved-file row by storing its position on the listing activity and then
 * asking it to show an ad before opening.
 */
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Stored before the call below so the index is already in place when showAdThenOpen()
        // runs.
        activity.selectedIndex = position;

        activity.showAdThenOpen();
    }
}
