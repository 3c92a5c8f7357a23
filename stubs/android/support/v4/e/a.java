// Stand-in for the support library's map under its shrunk name: the real ArrayMap does the work.
package android.support.v4.e;

import android.support.v4.util.ArrayMap;

public class a<K, V> extends ArrayMap<K, V> {
}
