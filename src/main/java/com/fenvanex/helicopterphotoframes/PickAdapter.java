package com.fenvanex.helicopterphotoframes;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PickAdapter extends BaseAdapter {
    public static int item_pos;
    public static String scale_direction;
    private Context mContext;
    AssetManager assetManager;

    int width, height;

    private ArrayList<String> asset_path;
    public PickAdapter(Context context,ArrayList<String> asset_path) {
        mContext = context;
        this.asset_path = asset_path;

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        width=dm.widthPixels;
        height=dm.heightPixels;
    }

    @Override
    public int getCount() {
        return asset_path.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable id is provided; only the position identifies an entry.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // inflate a new grid row for each item referenced by the Adapter
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = layoutInflater.inflate(R.layout.grid_row, null);

        // Cell size follows the screen height only: on a 1920-pixel-tall screen each cell is
        // 1920/3+30 = 670 wide and 1920/4-15 = 465 tall. The width field is not used for this.
        gridView.setLayoutParams(new AbsListView.LayoutParams(height/3+30, height/4-15));

        ImageView shimmerImage = gridView.findViewById(R.id.shimmerGridImage);
        // The asset path is appended to the asset URI root, so an entry like a name inside the
        // "thumb" folder resolves inside the APK rather than on storage.
        Glide.with(mContext).load(Uri.parse("file:///android_asset/" + asset_path.get(position)))
                .bitmapTransform(new RoundedCornersTransformation(mContext, 20, 2))
                .crossFade()
                .into(shimmerImage);

        return gridView;
    }
}
