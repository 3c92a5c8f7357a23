package zeal.apkshare;

import android.widget.Toast;

/**
 * Toast telling the user there was nothing to share. The task's owner activity is its context.
 */
class NoShareSelectionRunnable implements Runnable {

    private final MainActivity.SaveShareTask activity;

    NoShareSelectionRunnable(MainActivity.SaveShareTask activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.owner, "No item selected to share", Toast.LENGTH_SHORT)
                .show();
    }
}
