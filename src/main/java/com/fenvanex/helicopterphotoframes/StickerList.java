/*
 * Lets the user pick a sticker: every file in the emoji asset folder is decoded into a bitmap, the
 * bitmaps are shown in a grid through StickerAdapter, and a tap hands the tapped position back to
 * the calling activity and closes this one. The position is an index into the order the asset
 * listing returned the files in.
 */
package com.fenvanex.helicopterphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerList extends Activity {

    GridView gridView;
    StickerAdapter adp;
    public static String assetFolder = "emoji";
    public static Integer[] imageIDs;
    public static int index;
    public static Bitmap sticker;
    /**
     * Result code passed to setResult, so the caller can tell this result apart from others it
     * receives.
     */
    int STICKER = 10;
    String[] stickerData;
    public ArrayList<Bitmap> listPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        gridView = findViewById(R.id.stickerGridView);
        populateGrid();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Return the chosen sticker position to the caller
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(STICKER, intent);
                finish();//finishing activity
            }
        });
    }

    public void populateGrid() {


        AssetManager am = this.getResources().getAssets();
        try {
            // If listing fails, stickerData stays null, the loop below throws and that exception
            // is swallowed, so the grid ends up empty.
            stickerData = this.getApplicationContext().getAssets()
                    .list(assetFolder);
        } catch (IOException ie) {
            ie.printStackTrace();
        }


        try {
            // Any exception stops the loop, keeping only the bitmaps decoded before it; a file
            // BitmapFactory cannot decode adds null instead of throwing.
            for (String imageName : stickerData) {
                InputStream is = am.open(assetFolder + "/" + imageName);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                listPath.add(bitmap);
            }
        } catch (Exception e) { }

        try {
            if (listPath != null) {
                adp = new StickerAdapter(StickerList.this, listPath);
                gridView.setAdapter(adp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
