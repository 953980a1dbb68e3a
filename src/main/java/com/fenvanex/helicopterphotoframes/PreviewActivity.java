/*
 * Shows the image stored in ImageEditing.resultingfile in a square frame and lets the user share
 * it, delete it or go back. onCreate runs the same ad-consent check as MyWork against the shared
 * consent preferences, then loads the file with Glide and wires the back, share and delete
 * buttons. delete opens a confirmation popup whose sizes are applied by dialogParam. The back
 * button, the back key and a confirmed delete each start MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.fenvanex.helicopterphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class PreviewActivity extends Activity {

    ImageView imageFinal, share, btnEBack;
    File resultingfile;
    LinearLayout frame;
    RelativeLayout rl_header;
    PopupWindow popupWindow;
    LinearLayout alertLay;
    ImageView yes, no, delete;
    RelativeLayout main;
    AdView adView;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        initConsentSDK(this);
        // The dialog appears only when consent is unrecorded, a network is connected and the user
        // is in the EEA; otherwise the banner loads immediately. setContentView has already run,
        // so loadBanner can find the AdView in either path.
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        main = findViewById(R.id.main);
        rl_header = findViewById(R.id.rl_header);
        imageFinal = findViewById(R.id.imageFinal);
        frame = findViewById(R.id.sFrame);
        btnEBack = findViewById(R.id.btnBack);

        // Read from a static field set by ImageEditing; the same File is later shown, shared or
        // deleted.
        resultingfile = ImageEditing.resultingfile;
        Glide.with(this).load(resultingfile).into(imageFinal);

        // Using the width for both sides makes the frame square, for example 1080x1080 on a
        // 1080-pixel-wide screen.
        int h = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams lp = frame.getLayoutParams();
        lp.height = h;
        lp.width = h;
        frame.setLayoutParams(lp);

        btnEBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMain();
            }
        });
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        delete = findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        setLayout();
    }

    public void delete(){

        // A new popup view and new listeners are built on each tap; alertLay, yes and no are
        // assigned here before dialogParam uses them.
        View customeView = getLayoutInflater().inflate(R.layout.conform_alert,null);

        alertLay = customeView.findViewById(R.id.alertLay);
        yes = customeView.findViewById(R.id.yes);
        no = customeView.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check avoids a crash when no file was set. After deleting, the user is
                // sent to MainActivity, since there is nothing left to preview.
                if (resultingfile != null) {
                    resultingfile.delete();
                }
                Toast.makeText(PreviewActivity.this, "File is deleted!!!", Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
                gotoMain();

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // MATCH_PARENT makes the popup cover the whole screen; the visible box inside it is sized
        // by dialogParam.
        popupWindow = new PopupWindow(
                customeView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        popupWindow.showAtLocation(main, Gravity.CENTER,
                0,0// Center Of the Activity
        );
        dialogParam();
    }

    void dialogParam(){

        // Scaled from a 1080x1920 reference: on a 720x1280 screen the box is 875*720/1080 = 583 by
        // 565*1280/1920 = 376 pixels, with integer division truncating.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 875 / 1080, getResources().getDisplayMetrics().heightPixels * 565 / 1920);
        alertLay.setLayoutParams(lp);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 179 / 1080, getResources().getDisplayMetrics().heightPixels * 101 / 1920);
        // One LayoutParams object serves both buttons, so both get the same size and the fixed
        // 32-pixel right margin.
        layoutParams.rightMargin = 32;
        yes.setLayoutParams(layoutParams);
        no.setLayoutParams(layoutParams);
    }

    public void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The grant lets the app chosen from the chooser read the content URI passed in
        // EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");

        // The FileProvider authority comes from a string resource and must match the provider
        // declared for the app. getUriForFile throws IllegalArgumentException if the file lies
        // outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider), resultingfile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; MainActivity is then started in its place.
        super.onBackPressed();
        gotoMain();
    }

    /**
     * Reports whether a package with the given name is installed: getPackageInfo throws
     * NameNotFoundException for unknown names, which maps to false.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void gotoMain() {
        Intent goto_main_intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP finishes the activities stacked above an existing MainActivity in the task
        // instead of piling a new one on top.
        goto_main_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goto_main_intent);
    }

    void setLayout() {
        // Uses the same 1080x1920 scaling as MyWork's header. The share and delete icons are 176
        // by 178 pixels on a 1080x1920 screen and scale proportionally elsewhere.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 68 / 1080, getResources().getDisplayMetrics().heightPixels * 68 / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = 32;
        btnEBack.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams rectangle = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels * 148 / 1920);
        rl_header.setLayoutParams(rectangle);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 176 / 1080, getResources().getDisplayMetrics().heightPixels * 178 / 1920);

        share.setLayoutParams(layoutParams1);
        delete.setLayoutParams(layoutParams1);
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
        // The same file and key that MyWork reads, so consent given on either screen suppresses
        // the dialog on both.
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
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
