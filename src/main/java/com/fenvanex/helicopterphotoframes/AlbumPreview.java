/*
 * Pages through the image files listed in MyWork.imagePaths and keeps a 1-based counter in step
 * with the pager. The user can share or delete the file on the current page. onCreate first
 * settles ad consent and starts the ad loads. It then binds the views, sizes them against a
 * 1080x1920 design and attaches CustomPagerAdapter, which reads the same path list on every call.
 * Sharing and the back key show a loaded interstitial first when one is ready, and a delete is
 * confirmed in a popup before the activity ends.
 */
package com.fenvanex.helicopterphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen pager over the image paths in MyWork.imagePaths, opened at displayPosition. It can share or
 * delete the shown file, and after a delete it finishes with result code SAVE.
 */
public class AlbumPreview extends Activity {
	ViewPager mViewPager;
	CustomPagerAdapter mCustomPagerAdapter;
	/**
	 * Read only in onCreate, to pick the first page and the first counter value, so the caller
	 * must set it before this activity starts.
	 */
	public static int displayPosition;
	TextView txtCurPo, txtTotal;
	LinearLayout wFrame;
	ImageView btnLeft, btnRight, btnMyBack, shareMe, deletework;
	ArrayList<String> imagePaths = new ArrayList<>();
	File resFile;
	/**
	 * Result code handed to setResult after a confirmed delete. It is the only sign of the delete
	 * given back, since imagePaths is not edited here.
	 */
	int SAVE = 10;
	ImageView yes, no;
	LinearLayout alertLay;
	PopupWindow popupWindow;
	RelativeLayout main,rl_header;
	AdView adView;

	/**
	 * goToMain creates and loads all three with the same ad unit id. interstitialAd1 gates sharing
	 * and interstitialAd2 the back key.
	 */
	InterstitialAd interstitialAd, interstitialAd1,interstitialAd2;
	private ConsentSDK consentSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_album_preview);
		Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// This is the same list object as MyWork.imagePaths, not a copy. The adapter reads it, so its size
		// fixes the page count and the total shown.
		imagePaths = MyWork.imagePaths;

		initConsentSDK(this);

		// Only an online user inside the EEA waits for the consent callback before ads load. That
		// callback is also the only place isDone gets stored, so offline or non-EEA launches run
		// this check again next time. Every other branch loads ads at once.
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

		main = findViewById(R.id.main);
		rl_header = findViewById(R.id.rl_header);
		mViewPager = findViewById(R.id.pager);
		txtCurPo = findViewById(R.id.txtCurPo);
		txtTotal = findViewById(R.id.txtTotal);
		wFrame = findViewById(R.id.wFrame);
		btnMyBack = findViewById(R.id.btnBack);
		btnLeft = findViewById(R.id.btnLeft);
		btnRight = findViewById(R.id.btnRight);
		shareMe = findViewById(R.id.share);
		deletework = findViewById(R.id.delete);
		// Makes wFrame a square as wide as the screen in pixels, e.g. 720 by 720 on a
		// 720-pixel-wide display.
		final int width = getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams lp = wFrame
				.getLayoutParams();
		lp.height = width;
		lp.width = width;
		wFrame.setLayoutParams(lp);
		mCustomPagerAdapter = new CustomPagerAdapter(this);

		mViewPager.setAdapter(mCustomPagerAdapter);
		// Must follow setAdapter, because without an adapter the pager ignores the request.
		mViewPager.setCurrentItem(displayPosition);
		// The counter is 1-based, so page 0 shows 1. The total is set once here and is not updated
		// later.
		txtCurPo.setText(String.valueOf(displayPosition + 1));
		txtTotal.setText(String.valueOf(imagePaths.size()));
		mViewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						txtCurPo.setText(String.valueOf(position + 1));
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		btnMyBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});


		//set layout
		setLayout();
	}

	/**
	 * left and right step one page from the current one with a smooth scroll. ViewPager clamps the
	 * index, so left on page 0 or right on the last page stays put.
	 */
	public void left(View v) {
		mViewPager.setCurrentItem(getItem(-1), true);
	}

	public void right(View v) {
		mViewPager.setCurrentItem(getItem(+1), true);
	}

	private int getItem(int i) {
		return mViewPager.getCurrentItem() + i;
	}
	public void shareMe(View v) {
			// When interstitialAd1 is ready, the share starts only after the ad closes; otherwise
			// it starts at once. Setting the listener on each tap replaces the one from an earlier
			// tap.
			if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
				interstitialAd1.setAdListener(new AdListener(){
					@Override
					public void onAdClosed() {
						int pos = mViewPager.getCurrentItem();
						resFile = new File(imagePaths.get(pos));
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/*");
						// The authority comes from the file_provider string. It has to match a
						// FileProvider declared for a path that covers this file, or getUriForFile
						// throws IllegalArgumentException.
						shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AlbumPreview.this,getString(R.string.file_provider), resFile));
						startActivity(Intent.createChooser(shareIntent, "Share via"));
					}
				});
				interstitialAd1.show();
			}
			else {
				int pos = mViewPager.getCurrentItem();
				resFile = new File(imagePaths.get(pos));
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(AlbumPreview.this,getString(R.string.file_provider), resFile));
				startActivity(Intent.createChooser(shareIntent, "Share via"));
			}
	}

	public void deleteMy(View v) {
		// The file is fixed at tap time, so the confirm button deletes the page that was showing
		// when the popup opened.
		int pos = mViewPager.getCurrentItem();
		resFile = new File(imagePaths.get(pos));
			View popUp = getLayoutInflater().inflate(R.layout.conform_alert,
					null);
			alertLay = popUp.findViewById(R.id.alertLay);
			yes = popUp.findViewById(R.id.yes);
			no = popUp.findViewById(R.id.no);
			yes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes only the file on disk. imagePaths keeps the old entry, and the
					// activity finishes right after, so that entry is never paged here again.
					resFile.delete();
					Intent resultIntent = new Intent();
					setResult(SAVE, resultIntent);
					popupWindow.dismiss();
					finish();
				}
			});
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(popUp, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
			dialogParam();


	}

	// Sizes are scaled from a 1080x1920 design
	void dialogParam() {
		// Integer math multiplies before dividing. On a 720x1280 screen the box is 875*720/1080 =
		// 583 by 565*1280/1920 = 376 pixels and each button is 119 by 67. The 32-pixel right
		// margin is not scaled, and both buttons share one LayoutParams object.
		LinearLayout.LayoutParams lp=new	LinearLayout.LayoutParams(875*getResources().getDisplayMetrics().widthPixels/1080, 565*getResources().getDisplayMetrics().heightPixels/1920);
		alertLay.setLayoutParams(lp);
		LinearLayout.LayoutParams lp1=new	LinearLayout.LayoutParams(179*getResources().getDisplayMetrics().widthPixels/1080, 101*getResources().getDisplayMetrics().heightPixels/1920);
		lp1.rightMargin=32;
		yes.setLayoutParams(lp1);
		no.setLayoutParams(lp1);
	}

	class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;

		public CustomPagerAdapter(Context context) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The cast means the root of di_pager_item must be a LinearLayout, and destroyItem
			// relies on the same cast.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View itemView = mLayoutInflater.inflate(R.layout.di_pager_item,
					container, false);

			ImageView imageView = itemView
					.findViewById(R.id.imageViewPager);

			// Decodes the whole file at full size on the main thread. If the file cannot be
			// decoded, decodeFile gives null and the page shows no image.
			imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));

			container.addView(itemView);

			return itemView;
		}



		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}
	}
	// Sizes are scaled from a 1080x1920 design
	void setLayout(){
		// On a 720x1280 screen the back button becomes 68*720/1080 = 45 by 68*1280/1920 = 45
		// pixels, and the header spans the full width by 98. Share and delete share one
		// LayoutParams, as do the two arrows.
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(68*getResources().getDisplayMetrics().widthPixels/1080,68*getResources().getDisplayMetrics().heightPixels/1920);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.leftMargin=32;
		btnMyBack.setLayoutParams(lp);
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,148*getResources().getDisplayMetrics().heightPixels/1920);
		rl_header.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(176*getResources().getDisplayMetrics().widthPixels/1080,178*getResources().getDisplayMetrics().heightPixels/1920);
		shareMe.setLayoutParams(lp2);
		deletework.setLayoutParams(lp2);
		LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(100*getResources().getDisplayMetrics().widthPixels/1080,100*getResources().getDisplayMetrics().heightPixels/1920);

		btnLeft.setLayoutParams(lp3);
		btnRight.setLayoutParams(lp3);
	}

	/**
	 * The three loaders differ only in the field they fill. Each builds a fresh ad with the
	 * fullscreen_id unit and a request from ConsentSDK, and nothing here reloads one after it is
	 * shown.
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

	private void goToMain () {
		loadInterstitial();
		loadInterstitial2();
		loadInterstitial1();
		loadBanner();
	}

	/**
	 * Stored only from the consent callback in onCreate. isConsentDone reads the same file and key
	 * and gives false when the key is absent.
	 */
	void setPref() {
		SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
		editor.putBoolean("isDone", true);
		editor.apply();
	}

	boolean isConsentDone() {
		return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
	}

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

	/**
	 * If interstitialAd2 is ready it is shown, but super.onBackPressed runs right after without
	 * waiting for the ad to close. The empty listener replaces whatever listener was set before.
	 */
	@Override
	public void onBackPressed() {
		if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
			interstitialAd2.setAdListener(new AdListener(){
				@Override
				public void onAdClosed() {
				}
			});
			interstitialAd2.show();
		}
		super.onBackPressed();
	}
}
