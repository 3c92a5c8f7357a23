/*
 * Closes the activity's exitDialog field on click rather than the dialog passed in, so that field
 * must be set beforehand.
 */
package zeal.apkshare;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitDialog.dismiss();
    }
}
