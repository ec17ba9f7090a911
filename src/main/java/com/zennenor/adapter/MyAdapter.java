/*
 * Lists the given drawable resource ids in order, each shown as a full-width image 64 dp tall. The
 * item is the boxed id, and the item id is the position.
 */
package com.zennenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * A list of drawables, one image a row; the frame, effect and font lists all show through it.
 */
public class MyAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawableIds;

    public MyAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only when it is an ImageView. Its size, padding and image are all
        // reset below, so nothing from its earlier row remains.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
                : new ImageView(context);
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // The padding is 8 raw pixels, unlike the row height, which is scaled by density.
        imageView.setPadding(8, 8, 8, 8);
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
