/*
 * Adds nothing to MyAdapter and shows the given drawables exactly as it does.
 */
package com.zennenor.adapter;

import android.content.Context;

public class EffectAdapter extends MyAdapter {
    public EffectAdapter(Context context, int[] drawableIds) {
        super(context, drawableIds);
    }
}
