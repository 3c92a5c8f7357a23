/*
 * Tests the My Backups screen, SavedAPKListingActivity, opened with the intent MainActivity's My
 * Backup button starts. Setup installs two apps and grants storage; openBackups may first select
 * every row, the app itself included, and save them, so the folder holds three APKs. Each test
 * then drives the screen only as far as it needs: create for the list contents and the banner, the
 * full lifecycle when rows must be laid out for clicks.
 */
package zeal.apkshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedAPKListingActivityTest {

    private MainActivity main;

    @Before
    public void startMainScreen() throws Exception {
        RunApp.install("com.example.notes", "Beta Notes", 1_572_864, false);
        RunApp.install("com.example.clock", "Alpha Clock", 2_048, false);
        main = RunApp.start();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens My Backups, after saving every app when asked; the screen is created, not yet idle. */
    private ActivityController<SavedAPKListingActivity> openBackups(boolean saveAll) {
        if (saveAll) {
            // Select-all also selects the app itself, so three files get saved.
            main.findViewById(R.id.checkBox).performClick();
            main.findViewById(R.id.btnSave).performClick();
        }
        main.findViewById(R.id.btnMyBackup).performClick();
        // The intent MainActivity started is passed on, so the screen gets whatever it carries.
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SavedAPKListingActivity.class, open).create();
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Saved APKs/" + name);
    }

    @Test
    public void listsSavedFilesWithSizeAndIcon() {
        SavedAPKListingActivity screen = openBackups(true).get();
        ListView list = screen.findViewById(R.id.listView);
        List<String> rows = RunApp.rows(list);
        // Sorted because only which rows appear is asserted, not their order.
        Collections.sort(rows);
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("Alpha Clock.apk | 2 KB", "Beta Notes.apk | 1.5 MB"), rows.subList(0, 2));
        // The app's own APK size depends on the build, so only its name is checked.
        assertTrue(rows.get(2).startsWith("Saved APKs.apk | "));
        // The empty text is hidden while files are listed.
        assertEquals(View.GONE, screen.findViewById(R.id.tvEmpty).getVisibility());
        for (int i = 0; i < 3; i++) {
            // A fresh row per position, so its icon reflects that position's file.
            View row = list.getAdapter().getView(i, null, list);
            // Only the app's own APK parses as a package; the other files are plain bytes.
            assertEquals(shownName(list, i).equals("Saved APKs.apk"), ((ImageView) row.findViewById(R.id.ivIcon)).getDrawable() != null);
        }
    }

    @Test
    public void emptyFolderShowsTheEmptyText() {
        SavedAPKListingActivity screen = openBackups(false).get();
        // With nothing saved the empty text shows, and rows() yields nothing whether the adapter
        // is unset or empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(Arrays.asList(), RunApp.rows(screen.findViewById(R.id.listView)));
    }

    private static String shownName(ListView list, int position) {
        // The pipe is escaped because split takes a regex; the name is the text before " |".
        return RunApp.rows(list).get(position).split(" \\|")[0];
    }

    /** The position of the row that shows the named file. */
    private static int rowOf(ListView list, String name) {
        int position = 0;
        while (!shownName(list, position).equals(name)) position++;
        return position;
    }

    private static void assertOpens(SavedAPKListingActivity screen, String name) {
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The copy's file URI, together with the APK MIME type.
        assertEquals(Uri.fromFile(saved(name)), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());
    }

    @Test
    public void tapOpensFileAfterReadyInterstitialOrAtOnce() {
        // The full lifecycle lets the list lay out children for getChildAt and performItemClick;
        // by then the interstitial's posted load has run, as the next assert shows.
        SavedAPKListingActivity screen = openBackups(true).start().postCreate(null).resume().visible().get();
        ListView list = screen.findViewById(R.id.listView);
        InterstitialAd ad = ReflectionHelpers.getField(screen, "interstitialAd");
        assertTrue(ad.isLoaded());

        int alpha = rowOf(list, "Alpha Clock.apk");
        // With an ad ready, the tap shows it, the file still opens, and the ad is no longer
        // loaded.
        list.performItemClick(list.getChildAt(alpha), alpha, 0);
        assertOpens(screen, "Alpha Clock.apk");
        assertFalse(ad.isLoaded());

        // The next interstitial has not loaded yet, so this file opens at once.
        int beta = rowOf(list, "Beta Notes.apk");
        list.performItemClick(list.getChildAt(beta), beta, 0);
        assertOpens(screen, "Beta Notes.apk");
        // Idling runs a new posted load, so the screen asked for another interstitial after
        // showing one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isLoaded());
    }

    @Test
    public void deleteButtonDeletesFileAndRowAlsoInRecycledRow() {
        SavedAPKListingActivity screen = openBackups(true).start().postCreate(null).resume().visible().get();
        ListView list = screen.findViewById(R.id.listView);
        View first = list.getChildAt(0);
        String firstName = shownName(list, 0);
        // Deletes the first row's file and drops its row, leaving two.
        first.findViewById(R.id.tvDelete).performClick();
        assertFalse(saved(firstName).exists());
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(Looper.getMainLooper()).idle();
        // After relayout the list reuses the same row view for position 0, now showing the next
        // file.
        assertTrue(list.getChildAt(0) == first);
        String nextName = shownName(list, 0);
        // The reused view's delete button deletes the file it now shows, not the one it was first
        // bound to.
        first.findViewById(R.id.tvDelete).performClick();
        assertFalse(saved(nextName).exists());
        assertEquals(1, list.getAdapter().getCount());
        // The last remaining file is left in place.
        assertTrue(saved(shownName(list, 0)).exists());
    }

    @Test
    public void bannerShowsWhenItsAdHasLoaded() {
        SavedAPKListingActivity screen = openBackups(false).get();
        View banner = screen.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        // Idling runs the banner's posted load, which makes it visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
