/*
 * Lists the files in the same export folder that MainActivity.saveApk writes to and opens a chosen
 * file with the package installer, first showing an interstitial ad when one is loaded. onCreate
 * sets up banner and interstitial ads and fills the list once; selectedIndex tells
 * openSelectedFile which entry of savedFiles to open.
 */
package zeal.apkshare;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedAPKListingActivity extends AppCompatActivity {


    private ListView fileList;
    private Adapter fileAdapter;
    private TextView emptyView;
    /**
     * An index into savedFiles; it must be set before showAdThenOpen or openSelectedFile is
     * called.
     */
    int selectedIndex;

    private InterstitialAd interstitialAd;

    private List< File > savedFiles;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_saved_apk );
        MobileAds.initialize( getApplicationContext(), getString( R.string.ad_id_banner ) );

        AdView adView = this.findViewById( R.id.adView );
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd( adRequest );
        adView.setAdListener( new SavedAdShowListener(this, adView) );

        fileList = this.findViewById( R.id.listView );
        emptyView = this.findViewById( R.id.tvEmpty );


        // Any failure while listing is ignored, which leaves the empty view showing.
        try {
            loadSavedFiles();
        } catch ( Exception ignore ) {
        }


        interstitialAd = new InterstitialAd( this );
        interstitialAd.setAdUnitId( getString( R.string.interstitial_ad_unit_id ) );

        interstitialAd.setAdListener( new SavedListingAdListener(this) );


        requestInterstitial();

    }

    private void loadSavedFiles() {
        File exportDir;

        try {


            // Built exactly as in MainActivity.saveApk, so saved copies appear here.
            exportDir =
                    new File( Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + getString( R.string.app_name ) + "/" );
        } catch ( Exception e ) {


            exportDir =
                    new File( Environment.getExternalStoragePublicDirectory( getString( R.string.app_name ) ), "" );
        }

        // If the folder is missing it is created; if both checks fail, nothing is listed.
        if ( exportDir.exists() || exportDir.mkdirs() ) {
            savedFiles = new ArrayList< File >();

            // listFiles returns null on an I/O error, which is handled like an empty folder; every
            // file in the folder is listed, not only APKs.
            File[] savedFileList = exportDir.listFiles();

            if ( savedFileList != null && savedFileList.length > 0 ) {
                for ( int i = 0; i < savedFileList.length; i++ ) {
                    Log.d( "Files", "FileName:" + savedFileList[ i ].getName() );
                    savedFiles.add(  savedFileList[i] );
                }
            }

            // The adapter and click listener are set only when at least one file exists; otherwise
            // the list stays unbound and the empty view stays visible.
            if ( savedFiles != null && savedFiles.size() > 0 ) {
                emptyView.setVisibility( View.GONE );
                fileAdapter = new SavedApkAdapter( this, savedFiles );

                fileList.setAdapter( ( ListAdapter ) fileAdapter );

                fileList.setOnItemClickListener(new ItemClickListener(this));
            }
        }
    }

    public void showAdThenOpen(){
        try{
            // If no ad is loaded, the file opens directly; exceptions from the ad are swallowed.
            if ( interstitialAd.isLoaded() ) {
                interstitialAd.show();
            } else
                openSelectedFile();
        } catch ( Exception exception ){

        }
    }

    final void openSelectedFile(){
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // A file Uri with the APK MIME type routes the view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(savedFiles.get(selectedIndex)),
                "application/vnd.android.package-archive");

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch ( Exception e ) {
            // When no activity can handle the intent, a toast is shown instead of crashing.
            Toast.makeText(this, "Unable to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    final void requestInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd( adRequest );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
