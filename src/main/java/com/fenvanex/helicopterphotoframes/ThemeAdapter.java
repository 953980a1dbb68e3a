/*
 * Shows theme thumbnails in a grid, loading each asset path through Glide with a fade-in. Each
 * cell is half the screen width minus 15 pixels wide and a quarter of the screen width plus 15
 * pixels tall, and every call to getView inflates a new row.
 */
package com.fenvanex.helicopterphotoframes;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

    int width;
    private Context mContext;
    public static String scale_direction;
    private ArrayList<String> asset_path;
    AssetManager assetManager;
    public static int item_pos;


    public ThemeAdapter(Context c, ArrayList<String> asset_path) {
        this.mContext = c;
        this.asset_path = asset_path;
        // On a 1080-pixel-wide screen this is 540, so getView sizes each cell to 525 by 285.
        width = mContext.getResources().getDisplayMetrics().widthPixels / 2;

    }

    public int getCount() {
        return asset_path.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.thme_row_image, null);
        view.setLayoutParams(new AbsListView.LayoutParams(
                width - 15, (width / 2) + 15));
        ImageView iv = view.findViewById(R.id.shimmerGridImage);


        Glide.with(mContext)
                .load(Uri.parse("file:///android_asset/" + asset_path.get(position)))
                .crossFade()
                .into(iv);

        return view;
    }

}
