/*
 * Binds a list of AppItem objects to rows inflated from R.layout.item and caches each row's child
 * views in a ViewHolder kept as the row's tag. Each row's checkbox is tagged with the item it
 * currently shows, so RowCheckListener writes the selection to that item even after the row view
 * has been recycled for another position.
 */
package zeal.apkshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy; getCount reads its size each time, so changes to the
     * list show up after a data-set-changed notification.
     */
    private List< AppItem > items;
    private LayoutInflater inflater;

    static class ViewHolder {
        private TextView labelView;
        private TextView sizeView;
        private ImageView iconView;
        CheckBox checkBox;
    }

    public AppListAdapter( Context context, List< AppItem > items ) {
        this.context = context;
        this.items = items;
        this.inflater = ( LayoutInflater ) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem( int position ) {
        return null;
    }

    @Override
    public long getItemId( int position ) {
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // A row is inflated and its child views looked up only once; recycled rows reuse the
        // holder stored in their tag.
        if ( convertView == null ) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate( R.layout.item, null );
            holder.labelView = convertView.findViewById( R.id.tvLable );
            holder.sizeView = convertView.findViewById( R.id.tvSize );
            holder.iconView = convertView.findViewById( R.id.ivIcon );
            holder.checkBox = convertView.findViewById( R.id.checkBox );
            holder.checkBox.setId( position );
            // Attached once per inflated row; the listener reads the checkbox tag when it fires,
            // so it follows whatever item the row shows at that moment.
            holder.checkBox.setOnCheckedChangeListener(new RowCheckListener(this, holder) );
            convertView.setTag( holder );
            holder.checkBox.setTag( items.get( position ) );
        } else {
            ViewHolder holder = ( ViewHolder ) convertView.getTag();
            // The tag has to point at the new item before setChecked below, because setChecked
            // fires the listener, which then writes the item's own value back instead of changing
            // the previous item.
            holder.checkBox.setTag( items.get( position ) );
        }
        ViewHolder holder = ( ViewHolder ) convertView.getTag();
        holder.labelView.setText( items.get( position ).getLabel() );
        holder.sizeView.setText( items.get( position ).getSize() );
        holder.iconView.setImageDrawable( items.get( position ).getIcon() );
        holder.checkBox.setChecked( items.get( position ).isSelected() );

        return convertView;
    }

}
