package zeal.apkshare;

import android.widget.Toast;

/**
 * Toast telling the user there was nothing to save. The task's owner activity is its context.
 */
class NoSaveSelectionRunnable implements Runnable {

    private final MainActivity.SaveShareTask activity;

    NoSaveSelectionRunnable(MainActivity.SaveShareTask activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity.owner, "No item selected to save",
                Toast.LENGTH_SHORT).show();
    }
}
