/*
 * Drives MainActivity on Robolectric against three installed apps, one of them a system app, plus
 * the app itself, covering listing, search, selection, save, share, uninstall, storage permission,
 * the exit dialog and ads. Helpers click a view and then idle the main looper, so posted work such
 * as toasts, dialogs and list reloads has run before the asserts. Selection is read from
 * activity.appItems in the sorted order the list shows, and copies are looked up in the "Saved
 * APKs" folder of external storage.
 */
package zeal.apkshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private File clockApk;
    private File notesApk;
    private MainActivity activity;
    private ListView list;

    @Before
    public void installApps() throws Exception {
        // Installed out of label order with 1,572,864 and 2,048 bytes, which the list shows as 1.5
        // MB (1,572,864 / 1,048,576) and 2 KB (2,048 / 1,024); the system app is left out of the
        // list.
        notesApk = RunApp.install("com.example.notes", "Beta Notes", 1_572_864, false);
        RunApp.install("com.example.settings", "Android System", 4_096, true);
        clockApk = RunApp.install("com.example.clock", "Alpha Clock", 2_048, false);
        activity = RunApp.start();
        list = activity.findViewById(R.id.listView);
    }

    private void grantStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Checks the row's own checkbox, as a tap does. */
    private void checkRow(int position) {
        // Idling first lets the list lay out its children so getChildAt finds the row; the
        // ViewHolder comes from the row's tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((AppListAdapter.ViewHolder) list.getChildAt(position).getTag()).checkBox.performClick();
    }

    private List<Boolean> selection() {
        List<Boolean> selected = new ArrayList<>();
        // appItems follows the sorted list, so index 0 is Alpha Clock and index 2 the app itself.
        for (AppItem item : activity.appItems) selected.add(item.isSelected());
        return selected;
    }

    private File saved(String label) {
        return new File(Environment.getExternalStorageDirectory(), "Saved APKs/" + label + ".apk");
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startListsNonSystemAppsSortedByLabelWithSize() {
        List<String> rows = RunApp.rows(list);
        // The app itself is installed too, and it is no system app.
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("Alpha Clock | 2 KB", "Beta Notes | 1.5 MB"), rows.subList(0, 2));
        // The app's own label sorts last; its size depends on the build, so only the prefix is
        // checked.
        assertTrue(rows.get(2).startsWith("Saved APKs | "));
    }

    @Test
    public void searchKeepsLabelsStartingWithTheTextInAnyCase() {
        EditText search = activity.findViewById(R.id.edtSearch);
        // setText filters at once, without idling; "alpha clock" matches "Alpha Clock" as a
        // prefix, ignoring case.
        search.setText("alpha clock");
        assertEquals(Arrays.asList("Alpha Clock | 2 KB"), RunApp.rows(list));
        search.setText("bE");
        assertEquals(Arrays.asList("Beta Notes | 1.5 MB"), RunApp.rows(list));
        // One character longer than the label, so the prefix test fails and the list is empty.
        search.setText("Alpha Clocks");
        assertEquals(Arrays.asList(), RunApp.rows(list));
    }

    @Test
    public void selectAllActsOnShownRowsAndRowCheckboxSelectsItsApp() {
        CheckBox selectAll = activity.findViewById(R.id.checkBox);
        // Select-all toggles every shown row, including the app itself.
        selectAll.performClick();
        assertEquals(Arrays.asList(true, true, true), selection());
        selectAll.performClick();
        assertEquals(Arrays.asList(false, false, false), selection());

        ((EditText) activity.findViewById(R.id.edtSearch)).setText("Be");
        selectAll.performClick();
        // With the filter "Be" only Beta Notes is shown, so only index 1 is selected.
        assertEquals(Arrays.asList(false, true, false), selection());
        // Clears it again so the row check below starts from an empty selection.
        selectAll.performClick();

        ((EditText) activity.findViewById(R.id.edtSearch)).setText("");
        checkRow(0);
        assertEquals(Arrays.asList(true, false, false), selection());
    }

    @Test
    public void saveCopiesSelectedApksThenShowsDialog() throws Exception {
        grantStorage();
        // With nothing selected a toast appears before any copy is tried.
        click(R.id.btnSave);
        assertEquals("No item selected to save", ShadowToast.getTextOfLatestToast());

        checkRow(0);
        checkRow(1);
        click(R.id.btnSave);
        // The copy matches the source byte for byte and is named after the label.
        assertArrayEquals(Files.readAllBytes(clockApk.toPath()), Files.readAllBytes(saved("Alpha Clock").toPath()));
        assertArrayEquals(Files.readAllBytes(notesApk.toPath()), Files.readAllBytes(saved("Beta Notes").toPath()));
        // Row 2, the app itself, was not selected, so no copy of it exists.
        assertFalse(saved("Saved APKs").exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("All apps saved at \"Saved APKs\" folder of your SD card.",
                shadowOf(dialog).getMessage().toString());

        // A copy that fails is reported, not shown as saved.
        dialog.dismiss();
        // Deleting the source APK makes the next copy of Alpha Clock fail.
        assertTrue(clockApk.delete());
        click(R.id.btnSave);
        assertEquals("Unable to save the selected apps", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void shareSendsTheSavedFiles() {
        grantStorage();
        click(R.id.btnShare);
        assertEquals("No item selected to share", ShadowToast.getTextOfLatestToast());

        checkRow(0);
        checkRow(1);
        click(R.id.btnShare);
        // getNextStartedActivity consumes the intent, so the later null check sees only starts
        // that happen after this one.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // File URIs of the copies, in row order.
        assertEquals(Arrays.asList(Uri.fromFile(saved("Alpha Clock")), Uri.fromFile(saved("Beta Notes"))),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Sharing writes the copies before sending them.
        assertTrue(saved("Beta Notes").exists());

        assertTrue(clockApk.delete());
        click(R.id.btnShare);
        assertEquals("Unable to share the selected apps", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uninstallPromptsPerSelectedAppAndReloadsOnResult() {
        click(R.id.btnUninstall);
        assertEquals("No item selected to uninstall", ShadowToast.getTextOfLatestToast());

        checkRow(1);
        click(R.id.btnUninstall);
        // One ACTION_DELETE prompt per selected app, carrying its package URI and request code
        // 169; only Beta Notes was picked, so the next fetch gives null.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, prompt.intent.getAction());
        assertEquals(Uri.parse("package:com.example.notes"), prompt.intent.getData());
        assertEquals(169, prompt.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The package is removed in the shadow package manager before the result arrives, as the
        // system would have done.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.notes");
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        // Idle so the reload started by the result has finished before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = RunApp.rows(list);
        assertEquals(2, rows.size());
        assertEquals("Alpha Clock | 2 KB", rows.get(0));
        // The second row is now the app itself, since Beta Notes is gone.
        assertFalse(rows.get(1).startsWith("Beta"));
    }

    @Test
    public void storagePermissionIsAskedThenGrantedOrDenied() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Storage is not granted in this test, so saving asks for it with request code 1.
        checkRow(0);
        click(R.id.btnSave);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The result is delivered by hand, with the requested permissions and a denied grant.
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions, denied);
        assertEquals("File write permission denied.", ShadowToast.getTextOfLatestToast());
        assertFalse(saved("Alpha Clock").exists());
        grantStorage();
        // A granted result for code 1 carries on with the pending save, without another click.
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions, granted);
        assertTrue(saved("Alpha Clock").exists());

        // Denied again so My Backups has to ask, this time with request code 2.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btnMyBackup);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions, denied);
        assertEquals("File read permission denied.", ShadowToast.getTextOfLatestToast());
        // The shadow still denies storage here, yet a granted result alone opens
        // SavedAPKListingActivity.
        activity.onRequestPermissionsResult(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions, granted);
        assertEquals(SavedAPKListingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsExitDialog() {
        // Back opens activity.exitDialog instead of finishing; the negative button only closes it.
        activity.onBackPressed();
        press(activity.exitDialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.exitDialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The neutral button opens the app's page through a market URI.
        press(activity.exitDialog, AlertDialog.BUTTON_NEUTRAL);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=zeal.apkshare"), store.getData());
        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // the second neutral press ends in the "not found" toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        press(activity.exitDialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Unable to find Google Play.", ShadowToast.getTextOfLatestToast());

        // The interstitial loaded on start is shown, and its closing finishes the activity.
        press(activity.exitDialog, AlertDialog.BUTTON_POSITIVE);
        // The interstitial closes as soon as it is shown, so the close handler has already
        // finished the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitFinishesAtOnceWithoutReadyAdAndBannerShowsWhenLoaded() {
        // create() only, with no idle: the ads' posted loads have not run, so the banner is GONE
        // and no interstitial is ready.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class).create().get();
        View banner = fresh.findViewById(R.id.adView);
        assertEquals(View.GONE, banner.getVisibility());
        // What the dialog's "Yes" runs, before any interstitial has loaded.
        fresh.exitAfterAd();
        assertTrue(fresh.isFinishing());

        // Idling runs the banner's posted load, and its listener makes the banner visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}
