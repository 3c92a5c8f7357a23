/*
 * Writes a row checkbox's checked state into the AppItem currently tagged on that checkbox, so the
 * selection follows the data rather than the recycled row view.
 */
package zeal.apkshare;

import android.widget.CompoundButton;

class RowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AppListAdapter adapter;
    final AppListAdapter.ViewHolder holder;

    RowCheckListener(AppListAdapter appListAdapter, AppListAdapter.ViewHolder viewHolder) {
        this.adapter = appListAdapter;
        holder = viewHolder;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        AppItem item = ( AppItem ) holder.checkBox.getTag();
        item.setSelected( buttonView.isChecked() );
    }
}
