/*
 * Passes a compound button's checked state on to the main activity: checking it selects every item
 * and unchecking deselects every item.
 */
package zeal.apkshare;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final MainActivity activity;

    CheckedChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // Also runs when the state is changed from code, so setting the box programmatically
        // alters the selection too.
        if (isChecked) {
            activity.selectAll();
        } else {
            activity.deselectAll();
        }
    }
}
