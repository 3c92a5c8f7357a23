// Stand-in for the support library's activity base under its shrunk name: the app calls only
// members of android.app.Activity on it.
package android.support.v7.a;

import android.app.Activity;

public class m extends Activity {
}
