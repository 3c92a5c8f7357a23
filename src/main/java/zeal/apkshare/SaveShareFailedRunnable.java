package zeal.apkshare;

import android.widget.Toast;

/**
 * Toast telling the user that saving or sharing failed. The task's owner activity is its context.
 */
class SaveShareFailedRunnable implements Runnable {

    private final MainActivity.SaveShareTask activity;
    private final String message;

    SaveShareFailedRunnable(MainActivity.SaveShareTask activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.owner, message, Toast.LENGTH_SHORT).show();
    }
}
