/*
 * Shows theme thumbnails from the "thumb" assets folder in a grid and returns the tapped index to
 * the caller. populateGrid lists the "thumb" and "theme" asset folders into relative paths,
 * keeping the full theme paths in the static themeBitmap and giving the thumbnail paths to a
 * ThemeAdapter. A tap saves the index and a derived frame name in the MyPref preferences, then
 * finishes with result code 12 and the index as the "position" extra.
 */
package com.fenvanex.helicopterphotoframes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;

public class PickThemeGrid extends Activity {

    public static int position;
    public static Bitmap bitmap;
    public static Bitmap imageEffect;
    public static Uri outPutfileUri;

    String[] themeThumb;
    GridView gridView;
    ImageView btnEBack;
    public static String[] theme;
    ThemeAdapter adp;
    public static String assetFolder = "thumb", assFolBg = "theme";
    public static ArrayList<String> themeBitmap;
    ArrayList<String> themeThumbBitmap;

    SharedPreferences mypref;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.theme_grid);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnEBack = findViewById(R.id.btnEBack);

        // The static fields are cleared so a new visit never sees lists from an earlier instance;
        // populateGrid then rebuilds them.
        theme = null;
        themeThumb = null;
        themeBitmap = null;
        themeThumbBitmap = null;
        adp = null;
        populateGrid();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PickThemeGrid.position = position;
                // Names are one-based: position 0 gives "frame1", and position 4 gives "frame5".
                String frame_name = "frame" + Integer.toString(position + 1);
                mypref = getSharedPreferences("MyPref", MODE_PRIVATE);
                edit = mypref.edit();
                edit.putInt("frame_pos", PickThemeGrid.position);
                edit.putString("frame", frame_name);
                // commit writes synchronously, so the values are stored before finish hands
                // control back to the caller.
                edit.commit();

                Intent intent = new Intent();
                intent.putExtra("position", position);
                // Result code 12 together with the "position" extra is what the starting activity
                // receives in its onActivityResult.
                setResult(12, intent);
                finish();
            }
        });

        btnEBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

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
            // If listing fails, theme stays null; the loop below then throws inside its own try
            // and the list is left empty.
            theme = this.getApplicationContext().getAssets().list(assFolBg);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Paths are built in the order list() returns, and that order also decides the grid
            // order and the meaning of each click index.
            for (String file : theme) {
                themeBitmap.add(assFolBg + "/" + file);
            }
        } catch (Exception ignored) {
        }

        try {
            themeThumb = this.getApplicationContext().getAssets().list(assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            for (String file : themeThumb) {
                themeThumbBitmap.add(assetFolder + "/" + file);
            }
        } catch (Exception ignored) {
        }

        try {
            if (themeThumbBitmap != null) {
                // The grid shows thumbnails only; the full-size theme paths stay in themeBitmap at
                // matching list positions.
                adp = new ThemeAdapter(this, themeThumbBitmap);
                gridView.setAdapter(adp);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
