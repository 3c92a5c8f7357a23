/*
 * Backs a list view of saved APK files, showing each file's name, formatted size and the icon read
 * from the archive itself. Rows reuse their views through a holder kept in the row's tag. Each
 * row's delete button carries its current File as a tag, so a click deletes that file from disk
 * and removes it from the list before the view refreshes.
 */
package zeal.apkshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class SavedApkAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so removals made here also change the caller's list; getCount and every
     * row read from it.
     */
    private List<File> apkFiles;
    private LayoutInflater inflater;

    public SavedApkAdapter(Context context, List<File> apkFiles) {

        this.context = context;
        this.apkFiles = apkFiles;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return apkFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once; the holder goes into the tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_saved_apk, null);
            holder.label = convertView.findViewById(R.id.tvLable);
            holder.size = convertView.findViewById(R.id.tvSize);
            holder.icon = convertView.findViewById(R.id.ivIcon);
            holder.deleteButton = convertView.findViewById(R.id.tvDelete);
            convertView.setTag(holder);

            // The click listener is attached only when a row is created, so it finds its file
            // through the button's tag, which both branches refresh for the current position.
            holder.deleteButton.setTag(apkFiles.get(position));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the tag holds the file currently shown in this (possibly recycled) row
                    deleteItem(apkFiles.indexOf(v.getTag()));
                }
            });
        } else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.deleteButton.setTag(apkFiles.get(position));
        }

        // Both branches leave a holder in the tag, so this read always finds one.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.label.setText(apkFiles.get(position).getName());

        holder.size.setText(MainActivity.formatSize(apkFiles.get(position).length()));
        // The archive is parsed on every bind, on the calling thread; a null icon clears the image
        // view.
        holder.icon.setImageDrawable(loadIcon(apkFiles.get(position).getAbsolutePath()));

        return convertView;
    }

    static class ViewHolder {
        private TextView label;
        private TextView size;
        private ImageView icon;
        private ImageView deleteButton;
    }

    /**
     * If the file is no longer in the list, indexOf gives -1 and get throws; the empty catch then
     * leaves the list and display unchanged.
     */
    private void deleteItem(int position) {
        try{
            apkFiles.get(position).delete();
            apkFiles.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {}
    }

    private Drawable loadIcon(String path){
        Log.d("jdoe", "path  " + path);
        PackageManager pm = context.getPackageManager();

        // Null when the file cannot be parsed as a package, and the row then shows no icon.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            return null;
        }

        // loadIcon reads resources from these paths, which for an uninstalled archive must point
        // at the file itself.
        packageInfo.applicationInfo.sourceDir = path;
        packageInfo.applicationInfo.publicSourceDir = path;

        return packageInfo.applicationInfo.loadIcon(pm);
    }
}
