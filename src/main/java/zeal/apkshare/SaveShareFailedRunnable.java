/*
 * Keeps the task and message until run(), so the toast is raised whenever the Runnable is
 * executed; task.owner serves as the Toast's Context.
 */
package zeal.apkshare;

import android.widget.Toast;

/**
 * Toast telling the user that saving or sharing failed. The task's owner activity is its context.
 */
class SaveShareFailedRunnable implements Runnable {

    private final MainActivity.SaveShareTask task;
    private final String message;

    SaveShareFailedRunnable(MainActivity.SaveShareTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner, message, Toast.LENGTH_SHORT).show();
    }
}
