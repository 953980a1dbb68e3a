/*
 * Runs the landscape editing screen, where a user's photo sits with a decorative frame loaded from
 * assets. The screen has tools to swap frames, apply GPU filters, change the photo's transparency,
 * and add movable text bubbles and stickers before saving. Photos come from the main screen's
 * static URI, the gallery or the camera, and are scaled to fit the screen. Each filter is applied
 * to that scaled copy, which is kept in mainBitmap. The frame bitmap drives lThread, which moves
 * the photo view to the first frame pixel that passes its threshold; save flattens main_frm into a
 * PNG. Interstitial ads are loaded after an optional consent check and may be shown before the
 * gallery opens.
 */
package com.fenvanex.helicopterphotoframes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.fenvanex.helicopterphotoframes.hscroll.HorizontalListView;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImage;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageBrightnessFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageColorInvertFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageContrastFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageEmbossFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageExposureFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageGammaFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageGaussianBlurFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageGrayscaleFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageHueFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageOpacityFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImagePixelationFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImagePosterizeFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageRGBFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageSaturationFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageSepiaFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageSmoothToonFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageSwirlFilter;
import com.fenvanex.helicopterphotoframes.jp.co.cyberagent.android.gpuimagefilter.GPUImageWhiteBalanceFilter;
import com.fenvanex.helicopterphotoframes.sticker.StickerViews;
import com.fenvanex.helicopterphotoframes.text.sticker.Will_STech_BubbleTextView;
import com.fenvanex.helicopterphotoframes.text.sticker.Will_STech_ColoPicker;
import com.fenvanex.helicopterphotoframes.util.MultiTouchListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Handles every toolbar button itself through onClick, dispatching on the clicked view's id.
 */
public class ImageEditing extends Activity implements View.OnClickListener {
    /**
     * Toolbar buttons plus the two image views of the composition: ivImg shows the user's photo
     * and ivFrm the selected frame.
     */
    private ImageView ivImg, ivFrm, ivSave, iv_frames, iv_text, iv_gallery, iv_camera, iv_brightness, iv_sticker;
    GridView framesGrid;
    /**
     * Frame bitmap currently shown in ivFrm; lThread scans its pixels to place the photo.
     */
    Bitmap bitmap;
    AssetManager assetManager;
    /**
     * Index shared by several paths: first the starting theme from ThemeGrid, then a sticker index
     * or a picked frame index written by onActivityResult.
     */
    int position = 0;
    /**
     * seek is true while the transparency bar is hidden; each tool that opens or closes seekLay
     * keeps the flag in step with its visibility.
     */
    boolean seek = true, over = true;
    /**
     * Stream reused for every frame load; each load opens, decodes and closes it.
     */
    InputStream istr1 = null;
    /**
     * Index into font used for new text bubbles; 0 picks the first entry of the fonts asset folder
     * listing.
     */
    int fontFamily = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bdaycard);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        main_frm = findViewById(R.id.main_frm);

        framesGrid = findViewById(R.id.framesGrid);


        initConsentSDK(this);

        // The consent dialog is shown only when consent was never recorded, the network is up and
        // the SDK places the user in the EEA; every other case loads the ads straight away.
        if (!isConsentDone())
            if (isNetworkAvailable())
                if (ConsentSDK.isUserLocationWithinEea(this))
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                            // Consent is recorded as done before the ads load, so later launches
                            // take the direct path to goToMain.
                            setPref();
                            ConsentSDK.Builder.dialog.dismiss();
                            goToMain();

                        }
                    });
                else goToMain();
            else goToMain();
        else goToMain();

        // Starts on the theme picked on the previous screen; a failed asset read leaves bitmap
        // null and ivFrm empty.
        position = ThemeGrid.position;
        mViews = new ArrayList<>();
        mContext = getApplicationContext();
        assetManager = getAssets();
        try {
            istr1 = assetManager.open(ThemeGrid.themeBitmap.get(position));
            bitmap = BitmapFactory.decodeStream(istr1);
            istr1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivFrm = findViewById(R.id.iv_frm);
        ivFrm.setImageBitmap(bitmap);

        ivImg = findViewById(R.id.iv_img);
        // A photo chosen before this screen opened is loaded at once; otherwise ivImg stays empty
        // until the gallery or camera returns one.
        if (MainActivity.imageUri != null) {
            Log.e("path", MainActivity.imageUri.toString());
            SetImageView(MainActivity.imageUri);
        }

        iv_camera = findViewById(R.id.iv_camera);
        iv_camera.setOnClickListener(this);

        iv_gallery = findViewById(R.id.iv_gallery);
        iv_gallery.setOnClickListener(this);

        iv_sticker = findViewById(R.id.iv_Sticker);
        iv_sticker.setOnClickListener(this);

        iv_brightness = findViewById(R.id.iv_brightness);
        iv_brightness.setOnClickListener(this);

        ivSave = findViewById(R.id.ivSave);
        ivSave.setOnClickListener(this);

        iv_text = findViewById(R.id.iv_text);
        iv_text.setOnClickListener(this);

        iv_frames = findViewById(R.id.iv_frames);
        iv_frames.setOnClickListener(this);

        iv_filter = findViewById(R.id.iv_filter);
        iv_filter.setOnClickListener(this);

        // Lists the fonts asset folder once; the popup's font strip, the font dialog and every new
        // bubble index into this array, and it stays null if the listing fails.
        font = null;
        try {
            font = getApplicationContext().getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        seekLay = findViewById(R.id.seekLay);
        seekBrightness = findViewById(R.id.seekBike);
        seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes the raw progress to ImageView.setAlpha(int), which sets the image alpha
                // on a 0 to 255 scale, so the bar's range decides how transparent the photo can
                // become.
                if (ivImg != null)

                    ivImg.setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Thumbnails and full frames come from ThemeGrid's two lists, which must share one order
        // because a tapped grid index i opens ThemeGrid.themeBitmap.get(i).
        adp = new PickAdapter(ImageEditing.this, ThemeGrid.themeThumbBitmap);
        framesGrid.setAdapter(adp);
        framesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    istr1 = assetManager.open(ThemeGrid.themeBitmap.get(i));
                    bitmap = BitmapFactory.decodeStream(istr1);
                    istr1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ivFrm.setImageBitmap(bitmap);
                framesGrid.setVisibility(View.INVISIBLE);
                // Repositions the photo only once one has been set, because lThread moves ivImg by
                // the new frame's pixels.
                if (ivImg != null && set) {
                    lThread();
                }
            }
        });

        // The filter strip and button sizing run in the Loader behind a progress dialog, after all
        // views above are bound.
        Loader loader = new Loader();
        loader.execute();
    }

    PickAdapter adp;

    AssetManager assetManagerFil;
    GPUImage gpuImage;
    /**
     * The order of this list defines the strip: the i-th thumbnail and the view id i both refer to
     * allFilters.get(i).
     */
    ArrayList<GPUImageFilter> allFilters = new ArrayList<>();
    /**
     * mainBitmap is the scaled photo and is never filtered in place; filBitmap is the source
     * handed to filterClick.
     */
    Bitmap mainBitmap, filBitmap;
    ImageView iv_filter;
    private LayoutInflater mInflaterFil;
    LinearLayout hFilterLay;
    HorizontalScrollView hscrollFilter;

    /**
     * Called from Loader.doInBackground, so it builds the filter list and renders every thumbnail
     * off the UI thread, posting only the addView calls back to it.
     */
    public void filterInIt() {

        mInflaterFil = LayoutInflater.from(ImageEditing.this);
        hFilterLay = findViewById(R.id.hFilterLay);
        hscrollFilter = findViewById(R.id.hscrollFilter);
        assetManagerFil = getAssets();
        // One GPUImage is reused for all rendering; the first filter added is a plain
        // GPUImageFilter, so the leftmost thumbnail shows the sample unchanged.
        gpuImage = new GPUImage(getApplicationContext());
        //Color Effect
        allFilters.add(new GPUImageFilter());
        allFilters.add(new GPUImageWhiteBalanceFilter(7000,0));
        allFilters.add(new GPUImageRGBFilter(0.0f, 1.0f, 0.0f));

        allFilters.add(new GPUImageOpacityFilter(1.0f));
        allFilters.add(new GPUImageExposureFilter(-1.0f));
        allFilters.add(new GPUImageSaturationFilter(-2.0f));

        // Artsy Effect
        allFilters.add(new GPUImagePosterizeFilter());
        allFilters.add(new GPUImageEmbossFilter());
        allFilters.add(new GPUImageBrightnessFilter(0.0f));

        //BW Effect
        allFilters.add(new GPUImageGrayscaleFilter());

        //Funny Effect

        allFilters.add(new GPUImageSwirlFilter(0.5f, 1.0f, new PointF(0.5f, 0.5f)));

        // more effect
        allFilters.add(new GPUImageContrastFilter());
        allFilters.add(new GPUImageColorInvertFilter());
        allFilters.add(new GPUImagePixelationFilter());
        allFilters.add(new GPUImageGaussianBlurFilter());
        allFilters.add(new GPUImageHueFilter());
        allFilters.add(new GPUImageGammaFilter());
        allFilters.add(new GPUImageSepiaFilter());
        allFilters.add(new GPUImageSmoothToonFilter());

        // One bundled sample image is rendered through each filter to make the thumbnails, so they
        // do not depend on whether a photo is loaded.
        Bitmap sample = ((BitmapDrawable) getResources().getDrawable(
                R.drawable.filter)).getBitmap();

        for (int i = 0; i < allFilters.size(); i++) {

            final View row = mInflaterFil.inflate(R.layout.row_hori, null);

            final ImageView image = row
                    .findViewById(R.id.hor_image_item);

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The view id carries the filter index to the click handler; ResourceType lint is
            // suppressed because this id is a plain index, not a resource.
            image.setId(i);
            filterBitmaps(image, sample, i);
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                @SuppressLint("ResourceType")
                public void onClick(View v) {
                    // Always filters the scaled original, so a new filter replaces the previous
                    // one instead of stacking on it; with no photo loaded the click does nothing.
                    filBitmap = mainBitmap;
                    if (filBitmap != null) {
                        filterClick(v.getId());
                    }
                }
            });
            // Views may only be attached on the UI thread, so each row is posted there while
            // rendering continues in the background.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hFilterLay.addView(row);
                }
            });
        }
    }

    public void filterBitmaps(final ImageView image, final Bitmap sample,
                              final int i) {
        // GPUImage holds a single current filter, so setting it and rendering happen together for
        // each thumbnail.
        gpuImage.setFilter(allFilters.get(i));
        image.setImageBitmap(gpuImage
                .getBitmapWithFilterApplied(sample));
    }

    /**
     * Renders filBitmap through the chosen filter into a new bitmap and shows that in ivImg,
     * leaving mainBitmap unchanged for the next pick.
     */
    public void filterClick(final int i) {

        gpuImage.setFilter(allFilters.get(i));
        Bitmap changebitmap = gpuImage.getBitmapWithFilterApplied(filBitmap);

        ivImg.setImageBitmap(changebitmap);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                opencamera();
                break;
            // Shows the first loaded interstitial, checking interstitialAd1 before
            // interstitialAd2, and opens the gallery only after the ad closes; with neither loaded
            // the gallery opens at once.
            case R.id.iv_gallery:
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            openGallery();
                        }
                    });
                    interstitialAd1.show();
                } else if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
                    interstitialAd2.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            openGallery();
                        }
                    });
                    interstitialAd2.show();
                } else {
                    openGallery();
                }

                break;
            // The frames grid, transparency bar and filter strip share the bottom area, so opening
            // one hides the other two and resets seek along with the bar.
            case R.id.iv_frames:
                seekLay.setVisibility(View.INVISIBLE);
                seek = true;
                hscrollFilter.setVisibility(View.INVISIBLE);
                if (framesGrid.getVisibility() == View.INVISIBLE) {
                    framesGrid.setVisibility(View.VISIBLE);
                } else {
                    framesGrid.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_text:
                // A fresh popup is built on every tap, which also rebinds txtSticker to that
                // popup's EditText.
                popupDisplay().showAtLocation(iv_text, Gravity.CENTER, 20, 20);
                if (!seek) {
                    seekLay.setVisibility(View.INVISIBLE);
                    seek = true;
                }
                if (!over) {
                    over = true;
                }
                break;
            case R.id.ivSave:
                save();
                break;
            // Toggles the transparency bar using seek as its state; the frames grid and filter
            // strip are hidden first in both cases.
            case R.id.iv_brightness:
                framesGrid.setVisibility(View.INVISIBLE);
                hscrollFilter.setVisibility(View.INVISIBLE);
                if (seek) {
                    seekLay.setVisibility(View.VISIBLE);
                    seek = false;
                } else {

                    seekLay.setVisibility(View.INVISIBLE);
                    seek = true;
                }
                if (!over) {
                    over = true;
                }
                break;

            case R.id.iv_Sticker:
                // Request code 141 is matched in onActivityResult together with result code 10.
                startActivityForResult(new Intent(this, StickerList.class), 141);
                break;
            case R.id.iv_filter:
                framesGrid.setVisibility(View.INVISIBLE);
                seekLay.setVisibility(View.INVISIBLE);
                seek = true;
                if (hscrollFilter.getVisibility() == View.INVISIBLE) {
                    hscrollFilter.setVisibility(View.VISIBLE);
                } else {
                    hscrollFilter.setVisibility(View.INVISIBLE);
                }
                break;
        }

    }

    /**
     * Decodes the picked image at full size, then fits it inside the screen width and the screen
     * height less 50dp. For example, at density 2.0 the height budget is heightPixels minus 100.
     * Returns null if the read fails.
     */
    public Bitmap mainBitmapData(Uri uri) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bitmap mBitmap = null;
        try {
            mBitmap = resizeImageToNewSize(MediaStore.Images.Media.getBitmap(getContentResolver(), uri), dm.widthPixels, dm.heightPixels - (int) (50 * getResources().getDisplayMetrics().density));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Scales uniformly by the smaller of the two ratios, so the result fits inside newWidth by
     * newHeight and keeps its aspect ratio; images smaller than the box are enlarged. Example:
     * 4000x3000 into 1920x1030 gives ratios 0.48 and about 0.343, picks 0.343 and yields about
     * 1373x1030. When the size already matches, both scales stay 1.0.
     */
    public Bitmap resizeImageToNewSize(Bitmap srcBitmap,
                                       int newWidth, int newHeight) {
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();
        float widthScale = 1.0f;
        float heightScale = 1.0f;
        if (srcHeight != newHeight || srcWidth != newWidth) {
            widthScale = newWidth / (float) srcWidth;
            heightScale = newHeight / (float) srcHeight;
            if (widthScale < heightScale) {
                heightScale = widthScale;
            } else {
                widthScale = heightScale;
            }
            srcWidth = (int) (srcWidth * widthScale);
            srcHeight = (int) (srcHeight * heightScale);
        }
        return Bitmap.createScaledBitmap(srcBitmap, srcWidth, srcHeight, true);

    }

    /**
     * mPickedColor colors new bubbles and the popup EditText; it starts black and keeps its value
     * across popups.
     */
    public static int mpickcol = Color.BLUE;
    private int mPickedColor = Color.BLACK;

    /**
     * Opens the color grid as a dialog sized to the screen width and to the screen height less the
     * status bar, main_frm's vertical padding and 50 pixels. A pick recolors the current popup's
     * EditText and becomes the color for later bubbles.
     */
    public void btn_color() {

        final GridView colorpicker = Will_STech_ColoPicker
                .getColorPicker(this);
        Builder alert = new Builder(this);
        alert.setView(colorpicker);

        final AlertDialog dialog = alert.create();
        dialog.show();
        // set the size of Alert dialog
        dialog.getWindow().setLayout(getScreenSize().x,
                getScreenSize().y - getStatusBarHeight() - main_frm.getPaddingTop() - main_frm.getPaddingBottom()
                - 50);

        colorpicker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                mPickedColor = (Integer) parent.getItemAtPosition(position);
               txtSticker.setTextColor(mPickedColor);
                dialog.dismiss();
            }
        });
    }

    public static String[] font;
    public static int fontfam = 0;

    /**
     * Reads the full display size through mContext, so it needs onCreate to have set mContext
     * first.
     */
    private Point getScreenSize() {
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();

        display.getSize(size);
        return size;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when no such id is
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Shows the font list in a dialog; a pick stores its index for new bubbles and applies the
     * typeface to txtSticker, which must already be bound by popupDisplay.
     */
    public void btn_font() {
        Builder font_dialog = new Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.will_stech_neev_list,
                null);
        font_dialog.setView(dialoglayout);
        final AlertDialog dialog = font_dialog.create();
        final ListView listfont = dialoglayout
                .findViewById(R.id.listView1);
        listfont.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, font) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                TextView textView = view
                        .findViewById(android.R.id.text1);
                // Each row's text is set to 15, in scaled pixels, the default unit of setTextSize.
                textView.setTextSize(15);
                return view;
            }
        });
        dialog.show();

        listfont.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                fontFamily = position;
                dialog.dismiss();
                // Fonts are opened as fonts/ plus the listed file name, matching the folder listed
                // in onCreate.
                Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/"
                        + font[position]);

               txtSticker.setTypeface(font1);
            }

        });
    }

    EditText txtSticker;

    public void fontFamily() {    }

    /**
     * Builds the text popup with an EditText, a color button, a horizontal font strip, and an add
     * button that turns non-empty text into a bubble. It returns the popup unshown, for onClick to
     * place.
     */
    public PopupWindow popupDisplay() {

        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater
                .inflate(R.layout.popup, null);

        ImageView popClose = layout.findViewById(R.id.popClose);
        popClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ImageView btntxtSticker = layout.findViewById(R.id.btntxtSticker);
        txtSticker = layout.findViewById(R.id.txtSticker);

        btntxtSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast; the popup is dismissed either way.
                if (txtSticker.getText().toString().length() == 0) {
                    Toast.makeText(ImageEditing.this, "enter text", Toast.LENGTH_SHORT).show();
                } else {
                    addBubble(txtSticker.getText().toString());
                }

                popupWindow.dismiss();

            }
        });

        ImageView popColor = layout.findViewById(R.id.popColor);
        popColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_color();
            }
        });


        HorizontalListView hListView = layout.findViewById(R.id.hListView);
        FontAdapter adapter = new FontAdapter(font, this);
        hListView.setAdapter(adapter);
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fontFamily = position;
                Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/"
                        + font[position]);
                txtSticker.setTypeface(font1);
            }
        });


        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Focusable, so the EditText inside the popup can take keyboard input.
        popupWindow.setFocusable(true);
        // Sizes are scaled from a 1920x1080 reference with multiply-then-divide integer math. On a
        // 1280x720 screen the popup is 580x398, the color and add buttons are 85x85, and the close
        // button is 56x56.
        popupWindow.setWidth(width * 871 / 1920);
        popupWindow.setHeight(height * 598 / 1080);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 128 / 1920, getResources().getDisplayMetrics().heightPixels * 128 / 1080);

        popClose.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 85 / 1920, getResources().getDisplayMetrics().heightPixels * 85 / 1080));


        popColor.setLayoutParams(param);
        btntxtSticker.setLayoutParams(param);

        popupWindow.setContentView(layout);
        return popupWindow;
    }

    /**
     * The text bubble and the sticker currently in edit mode; adding a view or tapping one moves
     * edit mode to it.
     */
    private Will_STech_BubbleTextView mCurrentEditTextView;
    private StickerViews mCurrentView;
    /**
     * Every added bubble and sticker in insertion order; a delete removes the view from both this
     * list and main_frm.
     */
    private ArrayList<View> mViews;
    private Context mContext;
    RelativeLayout main_frm;

    /**
     * Switches off edit mode on the current sticker and text bubble, but leaves both fields
     * pointing at them.
     */
    public void mainTouch(View view) {

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
    }

    /**
     * Sizes a transparent bitmap for the bubble from the text's measured bounds. Example: bounds
     * 120 wide and 30 high give availableLength 190, the second branch sets width 370, and the
     * bitmap is 470x120.
     */
    private void addBubble(final String string) {
        final Will_STech_BubbleTextView bubble = new Will_STech_BubbleTextView(this, Color.WHITE, 0);
        // A throwaway TextView supplies a Paint with default text settings to measure the string.
        TextView textView = new TextView(this);
        textView.setText(string);
        String text = textView.getText().toString();
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();
        int availableLength = bounds.width() + 70;
        int width = 0;
        if (availableLength < 50) {
            width = 100;
        } else if (availableLength >= 50) {
            width = 180 + availableLength;
        } else if (availableLength >= 100) {
            width = 210 + availableLength;
        } else if (availableLength >= 150) {
            width = 310 + availableLength;
        } else if (availableLength >= 200) {
            width = 360 + availableLength;
        } else if (availableLength >= 250) {
            width = 410 + availableLength;
        } else if (availableLength >= 300) {
            width = 560 + availableLength;
        }

        bubble.setText(string);
        bubble.setTextColor(mPickedColor);
        txtSticker.setTextColor(mPickedColor);
        final Bitmap bitmap = Bitmap.createBitmap(width + 100, 90 + height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        bubble.setImageBitmap(bitmap);

        bubble.setPadding(10, 10, 10, 10);
        // Uses the font index last chosen in the popup, 0 by default, and applies it to the
        // EditText as well.
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/"
                + font[fontFamily]);
        bubble.setTextTypeface(type);
        txtSticker.setTypeface(type);

        bubble.setOperationListener(new Will_STech_BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(bubble);
                main_frm.removeView(bubble);
            }

            @Override
            public void onEdit(Will_STech_BubbleTextView bubbleTextView) {
                // Moves text edit mode from the previous bubble to the tapped one.
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);



            }

            @Override
            public void onTop(Will_STech_BubbleTextView bubbleTextView) {

                // Moves the bubble to the end of mViews; a bubble that is already last returns
                // early.
                int position = mViews.indexOf(bubbleTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                Will_STech_BubbleTextView bubbleTextView2 = (Will_STech_BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), bubbleTextView2);
            }

            @Override
            public void onClick(Will_STech_BubbleTextView bubbleTextView) {

            }

        });

        // Each bubble is added over the whole of main_frm as its newest child.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        main_frm.addView(bubble, layoutParams);


        mViews.add(bubble);
        // A new bubble takes edit mode at once.
        setCurrentEdit(bubble);
    }

    /**
     * Clears edit mode on both the current sticker and the current text bubble before giving it to
     * this bubble.
     */
    private void setCurrentEdit(Will_STech_BubbleTextView bubbleTextView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);



    }

    public static File resultingfile;

    /**
     * Clears edit mode first, so edit handles are not in the capture, and hides the bar. It then
     * scales main_frm's drawing cache to 1280x720, whatever the cache's own aspect ratio.
     */
    public void save() {
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        seekLay.setVisibility(View.INVISIBLE);
        main_frm.setDrawingCacheEnabled(true);
        main_frm.buildDrawingCache();

        Bitmap capture = Bitmap.createScaledBitmap(main_frm.getDrawingCache(), 1280, 720, true);


        // Writes to a folder named after the app under external storage, as Image-N.png with N
        // from 0 to 9999; a name already in use is deleted and written again.
        String nameapp = getResources().getString(R.string.app_name);
        try {
            File filepath = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/" + nameapp);
            filepath.mkdirs();
            Random random = new Random();
            int number = random.nextInt(10000);

            resultingfile = new File(filepath, "Image-" + number + ".png");
            if (resultingfile.exists()) {
                resultingfile.delete();
            }
            try {
                FileOutputStream out = new FileOutputStream(resultingfile);
                capture.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                // The preview opens only after the PNG is flushed and closed; a write failure
                // shows a toast instead.
                startActivity(new Intent(ImageEditing.this, PreviewActivity.class));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ImageEditing.this, "Image not saved", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Request codes for the gallery and camera results handled in onActivityResult.
     */
    private int PICK_IMAGE = 1, REQUEST_CAMERA = 2;

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    Uri output;

    /**
     * The camera writes to MyPhoto.jpg at the external storage root through a FileProvider URI
     * kept in output, which onActivityResult reads back on success; every shot reuses that file.
     */
    private void opencamera() {
        Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg");
        output = FileProvider.getUriForFile(ImageEditing.this,
                getString(R.string.file_provider),
                photoFile);
        in.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(in, REQUEST_CAMERA);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results must carry a data URI; the camera branch gets none, so it reuses output
        // from opencamera.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            output = data.getData();
            SetImageView(output);

        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            SetImageView(output);
        } else if (requestCode == 141 && resultCode == 10) {
            // The sticker name list is refreshed before it is indexed with the returned position,
            // which defaults to 0.
            loadAsset();
            position = data.getIntExtra("position", 0);
            try {
                AssetManager assetManager = ImageEditing.this.getApplicationContext().getAssets();
                InputStream istr = assetManager.open(StickerList.assetFolder + "/" + stickerdata[position]);
                bitmapSticker = BitmapFactory.decodeStream(istr);
                istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            addStickerView(bitmapSticker);
        }else if(requestCode == 12 && resultCode == 12){
            position = data.getIntExtra("position", 0);
            assetManager = getAssets();
            try {
                istr1 = assetManager.open(PickThemeGrid.themeBitmap.get(position));
                bitmap = BitmapFactory.decodeStream(istr1);
                istr1.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ivFrm.setImageBitmap(bitmap);

            if (ivImg != null && set) {
                lThread();
            }
        }
    }

    Bitmap bitmapSticker;
    /**
     * Becomes true once a photo is shown; until then, frame changes skip lThread.
     */
    boolean set = false;
    /**
     * After a 200 ms delay on the main thread, scans the frame bitmap column by column, top to
     * bottom within each column. It moves ivImg to the first pixel whose packed color int exceeds
     * 65; if none does, ivImg stays put. Example: a first match at column 12, row 40 moves ivImg
     * to x 12, y 40.
     */
    public void lThread() {
        final Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.gc();
                // move the photo to the first pixel of the frame above the threshold
                search:
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    for (int j = 0; j < bitmap.getHeight(); j++) {
                        if (bitmap.getPixel(i, j) > 65) {
                            Log.e("xxxxx", i + "");
                            Log.e("yyyyy", j + "");
                            ivImg.setX(i);
                            ivImg.setY(j);
                            System.gc();
                            break search;
                        }
                    }
                }
                System.gc();
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation is forced to landscape on every resume, matching the 1920x1080 reference
        // used for sizing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    /**
     * Runs filterInIt and setLayout on a background thread behind a non-cancelable dialog, which
     * closes when both have returned.
     */
    class Loader extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ImageEditing.this);
            progressDialog.setMessage("Loading....");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            filterInIt();
            setLayout();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Loads, fits and shows the photo, makes it draggable with MultiTouchListener, marks set, and
     * aligns the photo to the current frame.
     */
    void SetImageView(Uri output) {
        mainBitmap = mainBitmapData(output);
        ivImg.setImageBitmap(mainBitmap);
        ivImg.setOnTouchListener(new MultiTouchListener());
        set = true;
        lThread();
    }

    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;

    /**
     * Starts loading all three interstitials from the same ad unit id.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
    }

    private ConsentSDK consentSDK;

    /**
     * The flag lives in the consentpreff preferences under isDone and is read back by
     * isConsentDone.
     */
    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone", false);
    }

    /**
     * Builds the consent helper from the privacy link and publisher id string resources; it must
     * exist before onCreate calls checkConsent.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag to help you debugging
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    private void loadInterstitial() {
        // Load a full screen ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial1() {
        // Load a full screen ad
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial2() {
        // Load a full screen ad
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Lists the sticker asset folder into stickerdata; if the listing fails, the array keeps its
     * previous value.
     */
    public void loadAsset() {
        try {
            stickerdata = this.getApplicationContext().getAssets().list(StickerList.assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a sticker over the whole of main_frm, records it in mViews, and gives it edit mode.
     */
    private void addStickerView(Bitmap bitmap) {
        final StickerViews stickerView = new StickerViews(this);
        stickerView.setImageBitmap(bitmap);

        stickerView.setOperationListener(new StickerViews.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                main_frm.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerViews imageView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView.setInEdit(false);
                mCurrentView = imageView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViews imageView) {
                // Moves the sticker to the end of mViews; a sticker that is already last returns
                // early.
                int position = mViews.indexOf(imageView);
                if (position == mViews.size() - 1) {
                    return;
                }

                StickerViews view = (StickerViews) mViews.remove(position);
                mViews.add(mViews.size(), view);

            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        main_frm.addView(stickerView, lp);

        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears only the current sticker, so a text bubble in edit mode keeps its handles.
     */
    private void setCurrentEdit(StickerViews stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * After the default back handling, MainActivity is started with CLEAR_TOP, so an existing
     * instance in the task is reused and everything above it is cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoMain();
    }

    public void gotoMain() {
        Intent main = new Intent(getApplicationContext(), MainActivity.class);
        main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
    }

    /**
     * Sizes all eight toolbar buttons to 159 pixels on the 1920x1080 reference, which is 106x106
     * on a 1280x720 screen. The params are built on the Loader thread and applied on the UI
     * thread.
     */
    void setLayout() {

        final LinearLayout.LayoutParams paramsBtn = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 159 / 1920,
                getResources().getDisplayMetrics().heightPixels * 159 / 1080
        );

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iv_camera.setLayoutParams(paramsBtn);
                iv_frames.setLayoutParams(paramsBtn);
                iv_gallery.setLayoutParams(paramsBtn);
                iv_sticker.setLayoutParams(paramsBtn);
                iv_brightness.setLayoutParams(paramsBtn);
                ivSave.setLayoutParams(paramsBtn);
                iv_text.setLayoutParams(paramsBtn);
                iv_filter.setLayoutParams(paramsBtn);
            }
        });
    }

    /**
     * Container of the transparency bar; shown and hidden together with the seek flag.
     */
    LinearLayout seekLay;
    private SeekBar seekBrightness;
    /**
     * Sticker asset names filled by loadAsset and indexed by the position returned from
     * StickerList.
     */
    private String[] stickerdata;

}
