/*
 * Backs a sticker grid with bitmaps that are already decoded, showing each one in a square cell
 * sized from a ninth of the screen width. Rows are recycled: a row is inflated only when no old
 * view is passed in, and its ImageView is cached in a holder stored as the view's tag.
 */
package com.fenvanex.helicopterphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

    Context context;
    int width;
    ArrayList<Bitmap> arrayList;


    public StickerAdapter(Context c, ArrayList<Bitmap> pathArrayList) {
        context = c;
        this.arrayList = pathArrayList;
        // Computed once per adapter; on a 1080-pixel-wide screen this is 120, so getView sizes
        // each cell to 105 by 105.
        width = context.getResources().getDisplayMetrics().widthPixels / 9;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        ViewHolder viewHolder;

        if (view == null) {
            view = li.inflate(R.layout.sticker_row, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = view.findViewById(R.id.stickerGridImage);
            view.setTag(viewHolder);
        } else {
            // A recycled row always carries the holder set when it was inflated, so this cast
            // holds.
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.imageView.setImageBitmap(arrayList.get(position));
        view.setLayoutParams(new AbsListView.LayoutParams(width - 15, width - 15));
        return view;
    }

    private class ViewHolder {
        ImageView imageView;
    }
}
