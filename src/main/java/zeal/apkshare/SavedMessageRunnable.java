/*
 * Shows a dialog on the owner activity saying the apps were saved in an SD card folder named by
 * the app_name string resource.
 */
package zeal.apkshare;

class SavedMessageRunnable implements Runnable {

    private final MainActivity.SaveShareTask task;

    SavedMessageRunnable(MainActivity.SaveShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.showMessageDialog("All apps saved at \""
                + task.owner.getString(R.string.app_name) + "\" folder of your SD card.");
    }
}
