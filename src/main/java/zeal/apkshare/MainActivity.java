/*
 * Lists the user-installed apps with checkboxes and lets the user save the selected APKs to an
 * external folder, send copies of them, uninstall them or open the backups screen. LoadAppsTask
 * fills installedInfos and appItems off the UI thread and then binds appItems to the list;
 * SaveShareTask copies each selected APK through saveApk and then reports the outcome or starts a
 * send intent. onClick sets isSaving or isSharing before the task starts, and the same flags are
 * read again when a storage-permission grant starts the task later. A finished uninstall (request
 * code 169) clears all data and reloads it, and banner and interstitial ads are set up in
 * onCreate.
 */
package zeal.apkshare;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView appList;
    private Button shareButton;
    private Button saveButton;
    private Button uninstallButton;
    private Adapter appAdapter;
    List< AppItem > appItems;
    private List< ApplicationInfo > installedInfos;
    private Button backupsButton;
    /**
     * onClick resets both flags and sets at most one of them; SaveShareTask reads them on its
     * background thread to choose the save or share branch and the dialog and error texts.
     */
    private boolean isSharing, isSaving;
    private CheckBox selectAllBox;
    /**
     * Written both by the uninstall loop on the UI thread and by saveOrShare on the background
     * thread.
     */
    boolean anySelected = false;

    private InterstitialAd interstitialAd;

    AlertDialog exitDialog;

    /**
     * When it is non-empty, selectAll and deselectAll act on these items instead of appItems.
     */
    List< AppItem > filteredItems;
    EditText searchBox;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_main );

        MobileAds.initialize( getApplicationContext(), getString(R.string.ad_id_banner) );

        AdView adView = this.findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd( adRequest );
        adView.setAdListener( new MainAdShowListener(this, adView) );

        appList = this.findViewById( R.id.listView );
        shareButton = this.findViewById( R.id.btnShare );
        saveButton = this.findViewById( R.id.btnSave );
        uninstallButton = this.findViewById( R.id.btnUninstall );
        backupsButton = this.findViewById( R.id.btnMyBackup );

        searchBox = this.findViewById( R.id.edtSearch );

        selectAllBox = this.findViewById( R.id.checkBox );

        addSearchListener();

        saveButton.setOnClickListener( this );
        shareButton.setOnClickListener( this );
        uninstallButton.setOnClickListener( this );
        backupsButton.setOnClickListener( this );


        // All three lists must exist before LoadAppsTask starts, because loadInstalledApps adds to
        // installedInfos and appItems directly.
        appItems = new ArrayList<AppItem>();
        installedInfos = new ArrayList<ApplicationInfo>();
        filteredItems = new ArrayList<AppItem>();

        LoadAppsTask loadAppsTask = new LoadAppsTask( this );
        // loadInstalledApps ignores its arguments; the array only satisfies execute's varargs.
        loadAppsTask.execute( new String[]{ "" } );


        selectAllBox.setOnCheckedChangeListener( new CheckedChangeListener(this) );

        interstitialAd = new InterstitialAd( this );
        interstitialAd.setAdUnitId( getString( R.string.interstitial_ad_unit_id ) );

        interstitialAd.setAdListener( new AdFinishListener(this) );

        requestInterstitial();

    }

    public void exitAfterAd(){
        try {
            // If the interstitial is not loaded yet, the activity finishes at once; any exception
            // from the ad is swallowed so an exit attempt never crashes.
            if ( interstitialAd.isLoaded() ) {
                interstitialAd.show();
            } else {

                finish();
            }
        } catch (Exception exception){

        }
    }

    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd( adRequest );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        // Not cancelable, so back presses and outside touches cannot close the dialog; each of its
        // three buttons has its own listener.
        builder.setMessage( "Do you Want to exit ?" ).setCancelable( false )
                .setPositiveButton( "Yes", new ConfirmClickListener(this) )
                .setNeutralButton("Rate Us", new PlayStoreClickListener(this))
                .setNegativeButton( "No", new DismissClickListener(this) );
        exitDialog = builder.create();

        exitDialog.show();
    }

    private boolean isSystemApp( PackageInfo packageInfo ) {
        // Tests the FLAG_SYSTEM bit, so updated system apps, which keep that bit, are hidden as
        // well.
        return ( ( packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0 );
    }

    /**
     * Scales a byte count to the largest 1024-based unit not above it, with at most one decimal
     * and thousands grouping; zero or negative gives "0" with no unit.
     */
    public static String formatSize( long size ) {

        if ( size <= 0 ) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Floor of the base-1024 logarithm: for 1,572,864 bytes, 6.197 / 3.010 = 2.06 gives 2,
        // then 1,572,864 / 1024^2 = 1.5, giving "1.5 MB"; 500 bytes gives group 0, "500 B". The
        // five units cover sizes below 1024^5 bytes.
        int digitGroups = ( int ) ( Math.log10( size ) / Math.log10( 1024 ) );

        return new DecimalFormat( "#,##0.#" ).format( size /
                Math.pow( 1024, digitGroups ) ) +
                " " + units[ digitGroups ];

    }

    /**
     * Copies the APK to <external storage>/<app_name>/<fileName>.apk and returns that destination
     * path. Returns null when the export directory can't be formed or made, or the copy fails.
     */
    public String saveApk( String srcFilePath, String fileName ) {

        File exportDir;
        try {

            // The same folder that SavedAPKListingActivity lists: the external storage root plus
            // the app name.
            exportDir =
                    new File( Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + getString( R.string.app_name ) + "/" );
        } catch ( Exception e ) {
            try {
                // Fallback when the first path cannot be formed: the public directory named after
                // the app.
                exportDir =
                        new File( Environment
                                .getExternalStoragePublicDirectory( getString( R.string.app_name ) ), "" );
            } catch ( Exception ignore ) {
                return null;
            }
        }

        String destFilePath = null;
        try {
            if ( !exportDir.exists() ) {
                // A failed mkdirs becomes an IOException, so the catch below turns it into a null
                // return.
                if ( !exportDir.mkdirs() ) {
                    throw new IOException();
                }
            }


            // The app label becomes the file name, so saving the same app again overwrites the
            // earlier copy.
            destFilePath = exportDir.getPath() + File.separator +
                    fileName + ".apk";

            File destFile = new File( destFilePath );
            File srcFile = new File( srcFilePath );
            // Try-with-resources closes both streams even when the copy throws.
            try ( InputStream i = new FileInputStream( srcFile );
                  OutputStream o = new FileOutputStream( destFile ) ) {
                byte[] buffer = new byte[ 1024 ];
                int length;
                // read returns -1 at end of file, which ends the loop; the file is copied in 1 KB
                // chunks.
                while ( ( length = i.read( buffer ) ) > 0 ) {
                    o.write( buffer, 0, length );
                }
            }
        } catch ( Exception e ) {
            destFilePath = null;
        }

        return destFilePath;
    }

    @Override
    public void onClick( View view ) {
        // Resetting both flags means a mode from an earlier click never carries over.
        isSharing = false;
        isSaving = false;
        if ( view == saveButton ) {
            isSaving = true;
            // Without permission, request code 1 is used; onRequestPermissionsResult then starts
            // the task with the flags set here.
            if( hasStoragePermission() )
                new SaveShareTask(this).execute( new String[0] );
            else
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);


        } else if ( view == shareButton ) {
            isSharing = true;
            if( hasStoragePermission() )
                new SaveShareTask(this).execute( new String[0] );
            else
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);

        } else if ( view == uninstallButton ) {
            // One ACTION_DELETE is started per selected item, each with request code 169, so
            // onActivityResult reloads after each one returns.
            anySelected = false;
            for ( int i = 0; i < appItems.size(); i++ ) {
                if ( appItems.get( i ).isSelected() ) {
                    anySelected = true;
                    try {
                        Uri packageUri = Uri.parse( "package:" + appItems.get( i ).getPackageName() );
                        Intent intent = new Intent( Intent.ACTION_DELETE, packageUri );
                        intent.setData( packageUri );

                        // setResult only sets what this activity returns to whatever started it;
                        // the uninstall itself is launched by the next line.
                        setResult( Activity.RESULT_OK, intent );

                        startActivityForResult( intent, 169 );
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }

                }
            }

            if ( !anySelected )
                Toast.makeText( MainActivity.this, "No item selected to uninstall", Toast.LENGTH_SHORT ).show();
        } else if ( view == backupsButton ) {
        // The backups screen needs the same permission, so it is requested with code 2.
        if(hasStoragePermission())
            startActivity(new Intent( this, SavedAPKListingActivity.class));
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    }
    public boolean hasStoragePermission() {
        // Before Android M (API 23) permissions are granted at install time, so the check is
        // skipped.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 1: {
                // An interrupted request delivers empty arrays, which the length check treats as a
                // denial.
                if (  grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                    new SaveShareTask( this ).execute( new String[0] );

                } else {
                    Toast.makeText(this, "File write permission denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2: {
                if (  grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {

                    startActivity(new Intent( this, SavedAPKListingActivity.class));
                } else {
                    Toast.makeText(this, "File read permission denied.", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }
    }

    private void addSearchListener() {
        searchBox.addTextChangedListener( new SearchTextWatcher(this) );

    }

    void showApps( List< AppItem > list ) {
        // Replaces the adapter with a fresh one over the given list.
        if ( appAdapter != null ) appAdapter = null;
        appAdapter = new AppListAdapter( this, list );
        appList.setAdapter( ( ListAdapter ) appAdapter );
        ( ( BaseAdapter ) appAdapter ).notifyDataSetChanged(); // Notify the adapter that the data has changed.
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {

        super.onActivityResult( requestCode, resultCode, data );
        if ( requestCode == 169 ) {
            // removeAll on the list itself empties it; all three lists are cleared so the reload
            // starts from nothing.
            installedInfos.removeAll( installedInfos );
            appItems.removeAll( appItems );
            filteredItems.removeAll( filteredItems );
            searchBox.setText( "" );
            // The list is detached so it does not draw the emptied data while the reload task
            // runs; onLoadFinished binds a new adapter.
            appList.setAdapter( null );

            new LoadAppsTask( MainActivity.this ).execute( new String[0] );

        }
    }

    final void selectAll() {
        // Acts on the filtered items when any exist, otherwise on every item; appList must already
        // have an adapter for the final notify call.
        if ( filteredItems == null || filteredItems.isEmpty() ) {
            for ( int i = 0, l = appItems.size(); i < l; i++ )
                appItems.get( i ).setSelected( true );
        } else {
            for ( int i = 0, l = filteredItems.size(); i < l; i++ )
                filteredItems.get( i ).setSelected( true );
        }
        ( ( BaseAdapter ) appList.getAdapter() ).notifyDataSetChanged();
    }

    final void deselectAll() {
        if ( filteredItems == null || filteredItems.isEmpty() ) {
            for ( int i = 0, l = appItems.size(); i < l; i++ )
                appItems.get( i ).setSelected( false );
        } else {
            for ( int i = 0, l = filteredItems.size(); i < l; i++ )
                filteredItems.get( i ).setSelected( false );
        }
        ( ( BaseAdapter ) appList.getAdapter() ).notifyDataSetChanged();
    }

    public void showMessageDialog( String string ) {
        // Any failure while building or showing the dialog is ignored.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setTitle( getString( R.string.app_name ) );
            builder.setMessage( string );
            builder.setCancelable( true );
            builder.setNeutralButton( android.R.string.ok,
                    new CancelClickListener(this) );
            final AlertDialog dialog = builder.create();
            dialog.show();
        } catch ( Throwable ignore ) {

        }


    }

    /**
     * Scans installed packages in the background behind a non-cancelable progress dialog; progress
     * travels as strings that updateProgress parses back to ints, and the result is always null.
     */
    class LoadAppsTask extends AsyncTask< Object, Object, Object > {
        private ProgressDialog progressDialog;
        Context context;

        public LoadAppsTask( Context context ) {
            this.context = context;
        }

        @Override
        protected Object doInBackground( Object[] params ) {
            // The cast works because execute received a String array.
            return loadInstalledApps( ( String[] ) params );
        }

        @Override
        protected void onPostExecute( Object result ) {
            onLoadFinished( ( String ) result );
        }


        @Override
        protected void onProgressUpdate( Object[] values ) {
            updateProgress( ( String[] ) values );
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog( context );
            progressDialog.setMessage( "Retriving all applications..." );
            progressDialog.setCancelable( false );
            progressDialog.setMax( 100 );
            progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Runs on the background thread and fills installedInfos and appItems directly; the list
         * is not bound to appItems until onLoadFinished, so it never reads them while they are
         * being filled.
         */
        protected String loadInstalledApps( String... params ) {
            PackageManager packageManager = context.getPackageManager();
            List< PackageInfo > packageInfos = packageManager.getInstalledPackages( 0 );
            if ( packageInfos != null ) {
                for ( int i = 0; i < packageInfos.size(); i++ ) {
                    PackageInfo packageInfo = packageInfos.get( i );
                    if ( !isSystemApp( packageInfo ) ) // Filter for System app.
                        installedInfos.add( packageInfo.applicationInfo );


                }
                // Sorted by display label before the items are built, so the list shows in
                // alphabetical order.
                Collections.sort( installedInfos, new ApplicationInfo.DisplayNameComparator( packageManager ) );
                // A float total makes i / total a fractional division: with 50 apps, i = 24 gives
                // 48, and the last item reports 98.
                float total = installedInfos.size();
                for ( int i = 0, l = installedInfos.size(); i < l; i++ ) {
                    AppItem appItem = new AppItem(); // New instance of appItem.
                    appItem.setLabel( installedInfos.get( i ).loadLabel( packageManager ).toString() );
                    appItem.setIcon( installedInfos.get( i ).loadIcon( packageManager ) );
                    appItem.setSourcePath( installedInfos.get( i ).publicSourceDir );
                    appItem.setPackageName( installedInfos.get( i ).packageName );

                    try {
                        // If the file length or its formatting throws, the size stays null and the
                        // row shows empty text.
                        appItem.setSize( formatSize( new File( installedInfos.get( i ).sourceDir ).length() ) );
                    } catch ( Exception e ) {

                    }
                    appItems.add( appItem );
                    publishProgress( new String[]{ String.valueOf(( int ) ( i / total * 100 )) } ); // Calling onProgressUpdate() method.

                }
            }
            return null;
        }

        protected void updateProgress( String... values ) {

            progressDialog.setProgress( Integer.parseInt( values[ 0 ] ) );
        }

        /**
         * Runs on the UI thread after the scan, so the dialog can be dismissed and the adapter
         * bound here.
         */
        protected void onLoadFinished( String result ) {
            super.onPostExecute( result );
            appList.setVisibility( View.VISIBLE );  // Make ListView visible.
            progressDialog.dismiss();

            appAdapter = new AppListAdapter( context, appItems );
            appList.setAdapter( ( ListAdapter ) appAdapter );
        }

    }

    /**
     * Copies the selected APKs on a background thread behind a non-cancelable progress dialog; the
     * mode comes from isSaving and isSharing as they are when the task runs.
     */
    class SaveShareTask extends AsyncTask< Object, Object, Object > {
        private ProgressDialog progressDialog;
        Context context;
        final MainActivity owner = MainActivity.this;

        public SaveShareTask( Context context ) {
            this.context = context;
        }

        @Override
        protected Object doInBackground( Object[] params ) {
            return saveOrShare( ( String[] ) params );
        }

        @Override
        protected void onPostExecute( Object result ) {
            dismissDialog( ( String ) result );
        }


        @Override
        protected void onProgressUpdate( Object[] values ) {
            updateProgress( ( String[] ) values );
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog( context );
            if ( isSaving )
                progressDialog.setMessage( "Saving apps ..." );
            else
                progressDialog.setMessage( "Sharing apps ..." );
            progressDialog.setCancelable( false );
            progressDialog.setMax( 100 );
            progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * All messages go through runOnUiThread, since this runs off the UI thread; the return
         * value is always null.
         */
        protected String saveOrShare( String... params ) {
            try {
                anySelected = false;
                boolean failed = false;
                if ( isSaving ) {
                    float total = appItems.size();
                    for ( int i = 0, l = appItems.size(); i < l; i++ ) {

                        // Get and save to sdcard the
                        // selected file.
                        if ( appItems.get( i ).isSelected() ) {
                            anySelected = true;
                            // A failed copy is recorded, but the loop goes on, so the remaining
                            // apps are still saved and a single failure still ends in the error
                            // message.
                            if ( saveApk( appItems.get( i ).getSourcePath(), appItems.get( i ).getLabel() ) == null )
                                failed = true;
                        }
                        // Progress counts every app checked, not only selected ones: with 200
                        // apps, i = 50 reports 25.
                        publishProgress( new String[]{ String.valueOf(( int ) ( i / total * 100 )) } );
                    }
                    if ( !anySelected )
                        runOnUiThread(new NoSaveSelectionRunnable(this) );
                    else if ( failed )
                        throw new IOException();
                    else
                        runOnUiThread(new SavedMessageRunnable(this) );
                } else if ( isSharing ) {
                    ArrayList< Uri > files = new ArrayList< Uri >();

                    float total = appItems.size();
                    for ( int i = 0, l = appItems.size(); i < l; i++ ) {

                        if ( appItems.get( i ).isSelected() ) {

                            String savedApkPath = saveApk( appItems.get( i ).getSourcePath(), appItems.get( i ).getLabel() );
                            // In share mode one failed copy aborts the whole share through the
                            // catch below.
                            if ( savedApkPath == null )
                                throw new IOException();
                            files.add( Uri.fromFile( new File( savedApkPath ) ) );
                        }

                        publishProgress( new String[]{ String.valueOf( (int) ( i / total * 100 ) ) } );
                    }


                    // No selected app means nothing was copied, so no share is started.
                    if ( files.size() < 1 )
                        runOnUiThread( new NoShareSelectionRunnable(this) );
                    else {
                        Intent share = new Intent();
                        share.setAction( Intent.ACTION_SEND_MULTIPLE );
                        share.setType( "*/*" );
                        share.putParcelableArrayListExtra( Intent.EXTRA_STREAM, files );
                        // Request code 1 is not handled in onActivityResult, so returning from the
                        // share does not reload the list.
                        startActivityForResult( share, 1 );
                    }
                }
            } catch ( Exception e ) {
                // The error text follows the isSaving flag.
                runOnUiThread( new SaveShareFailedRunnable( this, isSaving
                        ? "Unable to save the selected apps" : "Unable to share the selected apps" ) );
            }
            return null;
        }

        protected void updateProgress( String... values ) {
            super.onProgressUpdate( values );
            progressDialog.setProgress( Integer.parseInt( values[ 0 ] ) );
        }

        protected void dismissDialog( String result ) {
            super.onPostExecute( result );
            // Dismisses the dialog only if it is still showing.
            if ( progressDialog.isShowing() )
                progressDialog.dismiss();
        }

    }

}
