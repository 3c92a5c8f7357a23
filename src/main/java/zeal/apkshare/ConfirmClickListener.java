/*
 * Dialog button handler that passes control to the activity's exitAfterAd() on any click, whatever
 * button index arrives.
 */
package zeal.apkshare;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitAfterAd();
    }
}
