package com.fenvanex.helicopterphotoframes.text.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * Builds a grid of colour swatches. Each item of the grid's adapter is the swatch's colour as an
 * Integer, so a click listener can read it with getItemAtPosition.
 */
public class Will_STech_ColoPicker {
    private static final int COLUMNS = 8;
    private static final float[] HUES = {0, 30, 55, 120, 175, 210, 265, 310};

    /** Eight greys from black to white, then eight hues in light, full and dark tones. */
    private static int[] palette() {
        int[] colors = new int[COLUMNS * 4];
        for (int i = 0; i < COLUMNS; i++) {
            int v = 255 * i / (COLUMNS - 1);
            colors[i] = Color.rgb(v, v, v);
            colors[COLUMNS + i] = Color.HSVToColor(new float[]{HUES[i], 0.4f, 1f});
            colors[COLUMNS * 2 + i] = Color.HSVToColor(new float[]{HUES[i], 1f, 1f});
            colors[COLUMNS * 3 + i] = Color.HSVToColor(new float[]{HUES[i], 1f, 0.5f});
        }
        return colors;
    }

    public static GridView getColorPicker(final Context context) {
        final int[] colors = palette();
        final int gap = (int) (6 * context.getResources().getDisplayMetrics().density);

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setPadding(gap, gap, gap, gap);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return colors.length;
            }

            @Override
            public Object getItem(int position) {
                return colors[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = convertView;
                if (swatch == null) {
                    // Square cell: as tall as the column is wide.
                    swatch = new View(context) {
                        @Override
                        protected void onMeasure(int widthSpec, int heightSpec) {
                            int size = MeasureSpec.getSize(widthSpec);
                            setMeasuredDimension(size, size);
                        }
                    };
                }
                // A thin grey edge keeps white and near-white swatches visible.
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(colors[position]);
                fill.setStroke(Math.max(1, gap / 6), Color.GRAY);
                swatch.setBackgroundDrawable(fill);
                return swatch;
            }
        });
        return grid;
    }
}
