/*
 * Lists the image files in an external-storage folder named after the app, newest first, in a
 * grid, and opens a tapped file in AlbumPreview. onCreate first runs the ad-consent check, then
 * fills the grid through populateGrid, which calls getFromSdcard to rebuild the static imagePaths
 * list before wrapping it in a new WorkAdapter. The tapped file and its index are handed over
 * through the static resFile and AlbumPreview.displayPosition before the preview starts for a
 * result. A result code equal to SAVE triggers a fresh listing. The consent flag lives in a
 * private preferences file, so once it is set the consent dialog is not shown again.
 */
package com.fenvanex.helicopterphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class MyWork extends Activity {

    /**
     * Static, so the adapter outlives this activity instance and other classes can reach it
     * without an intent, as imagePaths and resFile also can.
     */
    public static WorkAdapter myAdapter;

    GridView imagegrid;
    ImageView myWorkBack,btnMyBack;
    RelativeLayout top;
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public static File resFile;
    /**
     * Serves both as the request code for AlbumPreview and as the result code meaning the listing
     * must be reloaded; onActivityResult checks both against 10.
     */
    int SAVE = 10;
    AdView adView;

    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.my_work);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initConsentSDK(this);
        // The consent dialog is shown only when consent was never recorded, a network is connected
        // and the user is located in the EEA; in every other case the banner loads at once. In the
        // dialog path the banner waits until the callback fires.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
        top = findViewById(R.id.top);
        btnMyBack = findViewById(R.id.wBack);

        // Must run before the click listener is set, because populateGrid is what assigns
        // imagegrid.
        populateGrid();
        imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes imagePaths, which the adapter shows in the same order.
                resFile = new File(imagePaths.get(position));
                AlbumPreview.displayPosition = position;
                Intent imageIntent = new Intent(MyWork.this,AlbumPreview.class);
                startActivityForResult(imageIntent,SAVE);
            }
        });

        btnMyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setLayout();
    }

    public void populateGrid(){
        // Runs first because getFromSdcard replaces imagePaths with a new list object; an adapter
        // built before it would keep the old list.
        getFromSdcard();
        imagegrid = findViewById(R.id.WorkImageGrid);
        myAdapter = new WorkAdapter(MyWork.this,imagePaths);
        imagegrid.setAdapter(myAdapter);
    }

    /**
     * Rebuilds imagePaths on each call. If the folder is missing, is not a directory or cannot be
     * listed, the list stays empty.
     */
    public void getFromSdcard(){
        String folderName = getResources().getString(R.string.app_name);
        File file = new File(Environment.getExternalStorageDirectory(),folderName);

        imagePaths = new ArrayList<>();

        if (file.isDirectory()) {
            File[] sdCardFiles = file.listFiles();
            if (sdCardFiles == null) {
                return;
            }
            // Newest modification time first, so the latest saved image sits at the top-left of
            // the grid.
            Arrays.sort(sdCardFiles, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < sdCardFiles.length; i++) {
                imagePaths.add(sdCardFiles[i].getAbsolutePath());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == SAVE){
            if(resultCode == SAVE){
                // The old adapter is notified, then populateGrid rereads the folder and installs a
                // new adapter over the new list.
                myAdapter.notifyDataSetChanged();
                populateGrid();
            }
        }
    }

    void setLayout() {
        // Sizes are scaled from a 1080x1920 reference, multiplying before the integer division. On
        // a 720x1280 screen the back button becomes 68*720/1080 = 45 by 68*1280/1920 = 45 pixels,
        // and the header becomes 148*1280/1920 = 98 pixels tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 68 / 1080, getResources().getDisplayMetrics().heightPixels * 68 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // A fixed 32 pixels, not scaled with the screen.
        layoutParams.leftMargin = 32;
        btnMyBack.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams rectangle = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels * 148 / 1920);

        top.setLayoutParams(rectangle);
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag.
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url.
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    private void goToMain() {
        loadBanner();
    }

    void setPref() {
        // The file and key match PreviewActivity.
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when no network is active or the active one is not connected, which skips the
        // consent dialog.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        // Needs setContentView to have run already, since the AdView is looked up in the inflated
        // layout.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
