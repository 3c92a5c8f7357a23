/*
 * Shows a short "No item selected to save" toast, using the save/share task's owner as context;
 * run it on a looper thread.
 */
package zeal.apkshare;

import android.widget.Toast;

class NoSaveSelectionRunnable implements Runnable {

    private final MainActivity.SaveShareTask task;

    NoSaveSelectionRunnable(MainActivity.SaveShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner, "No item selected to save",
                Toast.LENGTH_SHORT).show();
    }
}
