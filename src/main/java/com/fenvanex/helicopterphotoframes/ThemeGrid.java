/*
 * Lists the theme backgrounds and their thumbnails from the app assets, shows the thumbnails in a
 * grid, and on a tap records the position in a static field and opens ImageEditing. Before the
 * banner ad loads, an ad consent check runs only when consent has not been recorded, the device is
 * online and the user is in the EEA; otherwise the banner loads straight away. Consent is recorded
 * in private shared preferences so later launches skip the check. Header and back button sizes are
 * scaled from a 1080 by 1920 reference layout.
 */
package com.fenvanex.helicopterphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;

public class ThemeGrid extends Activity {

    GridView gridView;
    ThemeAdapter adp;
    ImageView btnEBack;
    public static String assetFolder = "thumb";
    public static String assFolBg = "theme";
    /**
     * Grid position of the last tapped thumbnail; being static, it stays readable by other classes
     * after ImageEditing starts.
     */
    public static int position;
    RelativeLayout toolbar;
    public static Bitmap bitmap;
    public static Uri outPutfileUri;
    public static Bitmap imageEffect;
    public static String[] theme;
    String[] themeThumb;
    /**
     * Full theme asset paths such as theme/name, filled in listing order; only the thumbnails are
     * shown, so an index lines up between this list and the thumbnail list only if both folders
     * list matching files in the same order.
     */
    public static ArrayList<String> themeBitmap;
    public static ArrayList<String> themeThumbBitmap;
    AdView adView;

    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_grid);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);
        btnEBack = findViewById(R.id.btnEBack);

        initConsentSDK(this);

        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Consent is marked done before the dialog is dismissed, so the check is not
                    // repeated on the next launch; the banner then loads.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        // Clears static state left from an earlier instance before populateGrid builds new lists.
        theme = null;
        themeThumb = null;
        themeBitmap = null;
        themeThumbBitmap = null;
        adp = null;
        // Must run before the click listener is set, because populateGrid is where gridView is
        // looked up.
        populateGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                position = pos;
                startActivity(new Intent(ThemeGrid.this, ImageEditing.class));
            }
        });

        btnEBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setLayout();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void populateGrid() {
        gridView = findViewById(R.id.shimmerGridView);
        themeBitmap = new ArrayList<>();
        themeThumbBitmap = new ArrayList<>();

        try {
            theme = this.getApplicationContext().getAssets()
                    .list(assFolBg);

        } catch (IOException ie) {
            ie.printStackTrace();
        }

        try {
            // If the theme listing failed, theme is null and the exception from this loop is
            // swallowed, leaving themeBitmap empty.
            for (String path : theme) {
                themeBitmap.add(assFolBg + "/" + path);
            }
        } catch (Exception e) {
        }

        try {
            themeThumb = this.getApplicationContext().getAssets()
                    .list(assetFolder);
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        try {
            for (String path : themeThumb) {
                themeThumbBitmap.add(assetFolder + "/" + path);
            }
        } catch (Exception e) {
        }
        try {
            if (themeThumbBitmap != null) {
                adp = new ThemeAdapter(ThemeGrid.this, themeThumbBitmap);
                gridView.setAdapter(adp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setLayout() {
        // Sizes are scaled from a 1080 by 1920 design, multiplying before dividing so integer
        // rounding happens once; on 720 by 1280 the button is 45 by 45 (48960/1080 and 87040/1920)
        // and the toolbar 98 pixels tall (189440/1920).
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 68 / 1080,
                getResources().getDisplayMetrics().heightPixels * 68 / 1920);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButtonLayoutParams.leftMargin = 32;
        btnEBack.setLayoutParams(backButtonLayoutParams);

        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels * 148 / 1920);
        toolbar.setLayoutParams(bottomLayoutParams);
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    private void goToMain() {
        loadBanner();
    }

    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        boolean isDone = prefs.getBoolean("isDone", false);
        return isDone;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts as online only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {

        adView = findViewById(R.id.adView);
        // The request is obtained from ConsentSDK rather than built here.
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }
}
