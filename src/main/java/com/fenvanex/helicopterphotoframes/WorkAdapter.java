/*
 * Shows images from a list of path strings in a grid, loading each through Glide with
 * RoundedCornersTransformation applied and a fade-in. Every call to getView inflates a new row and
 * sizes it from half the screen width.
 */
package com.fenvanex.helicopterphotoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WorkAdapter extends BaseAdapter {
    Context context;
    int width;
    ArrayList<String> arrayList;

    public WorkAdapter(Context c, ArrayList<String> pathArrayList) {
        context = c;
        this.arrayList = pathArrayList;
        // On a 1080-pixel-wide screen this is 540, so each cell is 525 wide and 350 tall (540/2 +
        // 80).
        width = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public int getCount() {
        return arrayList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = li.inflate(R.layout.workrow_image, null);
        view.setLayoutParams(new AbsListView.LayoutParams(
                width - 15, (width / 2) + 80));
        ImageView iv = view.findViewById(R.id.gridImage);

        Glide.with(context)
                .load(arrayList.get(position))
                .bitmapTransform(new RoundedCornersTransformation(context, 20, 2))
                .crossFade()
                .into(iv);


        return view;
    }
}
