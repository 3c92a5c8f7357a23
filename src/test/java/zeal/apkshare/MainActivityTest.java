package zeal.apkshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startListsNonSystemAppsSortedByLabelWithSize() throws Exception {
        RunApp.install("com.example.notes", "Beta Notes", 1_572_864, false);
        RunApp.install("com.example.settings", "Android System", 4_096, true);
        RunApp.install("com.example.clock", "Alpha Clock", 2_048, false);
        MainActivity activity = RunApp.start();

        List<String> rows = RunApp.rows((ListView) activity.findViewById(R.id.listView));
        // The app itself is installed too, and it is no system app.
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("Alpha Clock | 2 KB", "Beta Notes | 1.5 MB"), rows.subList(0, 2));
        assertTrue(rows.get(2).startsWith("Saved APKs | "));
    }
}
