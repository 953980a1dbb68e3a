/*
 * Home screen with three entries: pick a photo, browse frames and open saved work. Picking a photo
 * may first show a loaded interstitial, then opens a popup whose gallery or camera choice starts a
 * picker. A successful result leaves the image in the static imageUri and opens ThemeGrid.
 * onCreate asks for storage permission and settles ad consent, after which goToMain loads the
 * interstitials and the banner.
 */
package com.fenvanex.helicopterphotoframes;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends Activity implements OnClickListener {
	public static File file;
	/**
	 * Holds the picked image for the screens started from here. It is the FileProvider URI of the
	 * capture file, the URI from the gallery result, or null after frames().
	 */
	public static Uri imageUri;
	ImageView choosePhotoIV, photoFrameIV, myWorkIV;
	ImageView camera, gallery;
	PopupWindow dialog;
	LinearLayout popupLay;
	AlertDialog.Builder builder;
	RelativeLayout main;

	AdView adView;
	InterstitialAd interstitialAd,interstitialAd1,interstitialAd2;
	private ConsentSDK consentSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Asked on every launch. A denial asks again from onRequestPermissionsResult, unless the
		// user chose not to be asked again.
		requestStoragePermission();

		main = this.findViewById(R.id.main);
		choosePhotoIV = this.findViewById(R.id.choosePhotoIV);
		photoFrameIV = this.findViewById(R.id.photoFrameIV);
		myWorkIV = this.findViewById(R.id.myWorkIV);

		initConsentSDK(this);

		// Only an online EEA user waits for the consent callback, and that callback alone stores
		// isDone. All other branches load ads right away.
		if (!isConsentDone()) {
			if (isNetworkAvailable()) {
				if (ConsentSDK.isUserLocationWithinEea(this)) {
					consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
						@Override
						public void onResult(boolean isRequestLocationInEeaOrUnknown) {
							setPref();

							ConsentSDK.Builder.dialog.dismiss();

							goToMain();

						}


					});
				}

				else {
					goToMain();

				}
			}

			else {
				goToMain();

			}

		}

		else {
			goToMain();
		}


		choosePhotoIV.setOnClickListener(this);
		photoFrameIV.setOnClickListener(this);
		myWorkIV.setOnClickListener(this);

		setLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choosePhotoIV:

			// With interstitialAd1 ready, the source popup opens only after the ad closes;
			// otherwise it opens at once.
			if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
				interstitialAd1.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						start();
					}
				});
				interstitialAd1.show();
			}
			else {
				start();
			}

			break;
		case R.id.photoFrameIV:
			frames();
			break;
		case R.id.myWorkIV:

			// Same pattern with interstitialAd2 before opening MyWork. The frames entry shows no
			// ad.
			if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
				interstitialAd2.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						myWork();
					}
				});
				interstitialAd2.show();
			} else {
				myWork();
			}
			break;
		}
	}

	// Sizes are scaled from a 1080x1920 design
	void dialogParam() {
		// Must run after start() has assigned popupLay, camera and gallery. On a 720x1280 screen
		// the panel is 910*720/1080 = 606 by 496*1280/1920 = 330 pixels, and each button is 142 by
		// 147.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				910 * getResources().getDisplayMetrics().widthPixels / 1080,
				496 * getResources().getDisplayMetrics().heightPixels / 1920);
		popupLay.setLayoutParams(lp);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				214 * getResources().getDisplayMetrics().widthPixels / 1080,
				221 * getResources().getDisplayMetrics().heightPixels / 1920);
		camera.setLayoutParams(lp1);
		gallery.setLayoutParams(lp1);
	}

	public void start() {

		View popUp = getLayoutInflater().inflate(R.layout.pick_imapge_popup,
				null);
		popupLay = popUp.findViewById(R.id.popupLay);
		gallery = popUp.findViewById(R.id.gallery);
		camera = popUp.findViewById(R.id.camera);

		gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery();
				dialog.dismiss();
			}
		});
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				opencamera();
				dialog.dismiss();
			}
		});

		// The popup covers the whole window and is anchored to main. Each choice launches its
		// picker and then dismisses the popup.
		dialog = new PopupWindow(popUp, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.showAtLocation(main, Gravity.CENTER, 0, 0);
		dialogParam();

	}

	public void frames() {
		// Clears any URI left from an earlier gallery or camera pick before ThemeGrid opens.
		imageUri=null;
		Intent it = new Intent(MainActivity.this, ThemeGrid.class);
		startActivity(it);
	}

	public void myWork() {

		Intent it = new Intent(MainActivity.this, MyWork.class);
		startActivity(it);
	}

	private void openGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 100 is the one onActivityResult matches for the gallery.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				100);
	}

	private void opencamera() {

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Always the same file at the root of external storage, so each capture replaces the
		// previous one.
		file = new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg");
		// The URI is stored before launch because a camera given EXTRA_OUTPUT may return no data
		// intent. The 101 branch of onActivityResult therefore relies on imageUri already being
		// set.
		imageUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), file);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent,101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled pick or capture leaves the user here. For the
		// gallery, the picked URI comes from the returned intent.
		if (requestCode == 100 && resultCode == RESULT_OK) {

			imageUri = data.getData();
			Intent i = new Intent(MainActivity.this, ThemeGrid.class);
			startActivity(i);
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			Intent i = new Intent(MainActivity.this, ThemeGrid.class);
			startActivity(i);

		}
	}

	private void requestStoragePermission() {

		// Must equal the code checked in onRequestPermissionsResult, which keeps its own copy of
		// 10.
		int STORAGE_PERMISSION_CODE = 10;

		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

		}
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, STORAGE_PERMISSION_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		int STORAGE_PERMISSION_CODE = 10;

		if (requestCode == STORAGE_PERMISSION_CODE) {

			// A grant needs no further step. An empty grantResults, as when the request is
			// interrupted, counts as not granted and falls to the rationale check.
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{

			} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			requestStoragePermission();
			}
		}
	}

	// Sizes are scaled from a 1080x1920 design
	void setLayout() {
		// On a 720x1280 screen each of the three buttons becomes 465*720/1080 = 310 by
		// 131*1280/1920 = 87 pixels. They share one LayoutParams object.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				465 * getResources().getDisplayMetrics().widthPixels / 1080,
				131 * getResources().getDisplayMetrics().heightPixels / 1920);
		choosePhotoIV.setLayoutParams(lp);

		photoFrameIV.setLayoutParams(lp);
		myWorkIV.setLayoutParams(lp);

	}

	/**
	 * Each loader builds a fresh ad with the same fullscreen_id unit and a request from
	 * ConsentSDK. Nothing here reloads an ad after it is shown.
	 */
	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

	}
	private void loadInterstitial1() {
		interstitialAd1 = new InterstitialAd(this);
		interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));

	}
	private void loadInterstitial2() {
		interstitialAd2 = new InterstitialAd(this);
		interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));

	}

	private void initConsentSDK(Context context) {
		consentSDK = new ConsentSDK.Builder(this)
				.addCustomLogTag("CUSTOM_TAG")
				.addPrivacyPolicy(getString(R.string.privacy_link))
				.addPublisherId(getString(R.string.publisher_id))
				.build(); //Create ConsentSDK instance.
	}

	/**
	 * Reached once on each onCreate path. It needs setContentView to have run because loadBanner
	 * looks up adView.
	 */
	private void goToMain () {
		loadInterstitial();
		loadInterstitial2();
		loadInterstitial1();
		loadBanner();
	}

	void setPref() {
		SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
		editor.putBoolean("isDone", true);
		editor.apply();
	}

	/**
	 * Defaults to false, so a first launch always goes through the consent check.
	 */
	boolean isConsentDone() {
		return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
	}

	/**
	 * False when there is no active network, since getActiveNetworkInfo then returns null, or when
	 * that network is not connected.
	 */
	private boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private void loadBanner() {
		// Find the Ad View in the layout and request an ad.
		adView = findViewById(R.id.adView);
		adView.loadAd(ConsentSDK.getAdRequest(this));
	}
}
