/*
 * Opens this app's store listing from a dialog button through a market: URI, so the click needs an
 * installed app that handles that scheme.
 */
package zeal.apkshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class PlayStoreClickListener implements DialogInterface.OnClickListener {

    private final MainActivity activity;

    PlayStoreClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no handler, startActivity throws ActivityNotFoundException; the catch turns any
        // failure into a short toast instead of a crash.
        try {
            Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("market://details?id=zeal.apkshare"));
            activity.startActivity(marketIntent);
        } catch (Exception e1) {
            Toast.makeText(activity, "Unable to find Google Play.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
