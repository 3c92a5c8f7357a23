/*
 * Holds one listed app's data: display label, size text, icon, package name, APK source path and a
 * selection flag that row checkboxes and the save, share and uninstall actions read and write.
 */
package zeal.apkshare;

import android.graphics.drawable.Drawable;

public class AppItem {

    /**
     * Already formatted text from MainActivity.formatSize, such as "1.5 MB"; it stays null when
     * the size lookup fails.
     */
    String size;
    boolean selected;
    /**
     * The path that saveApk copies from.
     */
    String sourcePath;
    String label;
    Drawable icon;
    String packageName;

    public String getSize() {
        return this.size;
    }
    public void setSize( String size ) {
        this.size = size;
    }
    public boolean isSelected() {
        return this.selected;
    }
    public void setSelected( boolean selected ) {
        this.selected = selected;
    }
    public String getSourcePath() {
        return this.sourcePath;
    }
    public void setSourcePath( String sourcePath ) {
        this.sourcePath = sourcePath;
    }
    public String getLabel() {
        return this.label;
    }
    public void setLabel( String label ) {
        this.label = label;
    }
    public Drawable getIcon() {
        return this.icon;
    }
    public void setIcon( Drawable icon ) {
        this.icon = icon;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName( String packageName ) {
        this.packageName = packageName;
    }

}
