/*
 * Refilters the main activity's app list on each edit of the search box, rebuilding filteredItems
 * from appItems and passing the result to showApps. Only onTextChanged does any work; the other
 * two callbacks are empty.
 */
package zeal.apkshare;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {

    private final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String query = activity.searchBox.getText().toString();
        int queryLength = query.length();

        // Cleared first so matches never pile up across keystrokes; the same list object is
        // refilled, so anything holding it sees the new contents.
        activity.filteredItems.clear();

        for (int i = 0; i < activity.appItems.size(); i++) {
            String label = activity.appItems.get(i).getLabel();
            // Case-insensitive prefix match: query "ch" keeps "Chrome", and so does the whole
            // label "chrome". An empty query keeps every label.
            if (label.length() >= queryLength && query.equalsIgnoreCase(label.subSequence(0, queryLength).toString())) {
                activity.filteredItems.add(activity.appItems.get(i));
            }
        }
        // Called even when nothing matches, so an empty list is shown rather than the previous
        // results.
        activity.showApps(activity.filteredItems);
    }

}
