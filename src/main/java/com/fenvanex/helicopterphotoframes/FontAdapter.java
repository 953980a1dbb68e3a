/*
 * Backs a list whose rows each show one font file name from the given array, drawn in that font
 * loaded from assets/fonts. getItem and getItemId carry no data, so callers work from the
 * position.
 */
package com.fenvanex.helicopterphotoframes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter {

	private Context mContext;
	String[] font;

	public FontAdapter(String[] font, Context c) {
		this.font = font;
		mContext = c;
	}

	public int getCount() {
		return font.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a new row on every call without reusing convertView. Typeface.createFromAsset
	 * throws if the named file is missing under fonts/.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater imageInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = imageInflater.inflate(R.layout.text_row, null);
		TextView tv = rowView.findViewById(R.id.ctext);
		tv.setText(font[position]);
		Typeface myfont = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/" + font[position]);
		tv.setTypeface(myfont);
		return rowView;
	}

}
