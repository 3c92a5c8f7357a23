/*
 * Gives the other tests their fixture: install() writes a patterned APK file and registers a
 * PackageInfo for it with the shadow package manager, start() launches MainActivity and flushes
 * its loading, and rows() reads the label and size texts of any ListView's adapter. Every caller
 * installs its apps before start(), so the list the activity loads already holds them.
 */
package zeal.apkshare;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as a device would: a few apps are installed, each with
 * its APK file, MainActivity is launched and the rows it lists are printed. Run it with
 * {@code mvn -q test -Dtest=RunApp}; the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /** Installs an app whose APK file holds {@code size} bytes, and returns that file. */
    static File install(String packageName, String label, int size, boolean system) throws IOException {
        // Each package gets its own temp folder, so every APK can be named base.apk without
        // clashing.
        File apk = new File(RuntimeEnvironment.getTempDirectory().create(packageName).toFile(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            byte[] bytes = new byte[size];
            // A varying pattern, so a copy test can tell a faithful copy from a truncated or blank
            // one; for com.example.notes at i = 9 it is 9 * 31 + 17 = 296, which the cast wraps to
            // 40.
            for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + packageName.length());
            out.write(bytes);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel gives the package manager a label without any resources.
        info.applicationInfo.nonLocalizedLabel = label;
        // Both source paths name the same file, so either one leads to this APK.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // FLAG_SYSTEM marks the app the list is expected to leave out.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return apk;
    }

    /** Launches MainActivity and lets its list load. */
    static MainActivity start() {
        // AsyncTask background work runs inline on the calling thread, so the idle() below also
        // runs whatever it posts back, and the list is loaded on return.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The rows the list shows, each as "label | size". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A missing adapter gives an empty list rather than a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so even rows not laid out on
            // screen can be read.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tvLable)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tvSize)).getText());
        }
        return rows;
    }

    /**
     * Prints the listing and button texts for a person to read; it asserts nothing.
     */
    @Test
    public void run() throws IOException {
        install("com.example.notes", "Beta Notes", 1_572_864, false);
        install("com.example.clock", "Alpha Clock", 2_048, false);
        install("com.example.settings", "System Settings", 4_096, true);
        MainActivity activity = start();

        System.out.println("Installed apps listed by " + activity.getString(R.string.app_name) + ":");
        for (String row : rows(activity.findViewById(R.id.listView))) {
            System.out.println("  " + row);
        }
        System.out.print("Buttons:");
        // The buttons are found as the children of the save button's parent, each cast to Button.
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.btnSave).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            System.out.print(" [" + ((Button) bar.getChildAt(i)).getText() + "]");
        }
        System.out.println();
    }
}
