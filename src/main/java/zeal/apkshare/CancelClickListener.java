/*
 * Dialog button handler whose click cancels the dialog it came from, regardless of which button
 * index it receives.
 */
package zeal.apkshare;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("FieldCanBeLocal")
    private final MainActivity activity;

    CancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
