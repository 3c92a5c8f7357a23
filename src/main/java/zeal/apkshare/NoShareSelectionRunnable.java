/*
 * Shows a short "No item selected to share" toast with the task's owner as context; toasts need a
 * thread with a looper.
 */
package zeal.apkshare;

import android.widget.Toast;

class NoShareSelectionRunnable implements Runnable {

    private final MainActivity.SaveShareTask task;

    NoShareSelectionRunnable(MainActivity.SaveShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner, "No item selected to share", Toast.LENGTH_SHORT)
                .show();
    }
}
