package zeal.apkshare;

class SavedMessageRunnable implements Runnable {

    private final MainActivity.SaveShareTask activity;

    SavedMessageRunnable(MainActivity.SaveShareTask activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The folder name in this message comes from the app_name string resource.
        activity.owner.showMessageDialog("All apps saved at \""
                + activity.owner.getString(R.string.app_name) + "\" folder of your SD card.");
    }
}
